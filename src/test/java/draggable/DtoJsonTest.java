/*
 * Checks that Jackson round-trips a slide holding every shape kind, keeping each child's concrete
 * class and producing identical JSON when written again, and that recovery copies the saved
 * lengths and coordinates.
 */
package draggable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalderel.animation.paint.dto.DraggableLineDto;
import com.jalderel.animation.paint.dto.SlideDto;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DtoJsonTest {

	@Test
	void slideOfEveryKindSurvivesJson() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		SlideDto slide = FxTest.everyKind();
		String json = mapper.writeValueAsString(slide);
		SlideDto read = mapper.readValue(json, SlideDto.class);
		for (int i = 0; i < slide.getChildren().size(); i++) {
			assertEquals(slide.getChildren().get(i).getClass(), read.getChildren().get(i).getClass());
		}
		assertEquals(json, mapper.writeValueAsString(read));
	}

	@Test
	void recoveryTakesTheSavedAnimationLengths() {
		DraggableLineDto line = new DraggableLineDto(0, 0, 1, 1);
		// Index 1 is the line from everyKind: the lengths 100 and 60 come from named, and the end
		// x of 200 comes from its coordinates.
		line.recovery(FxTest.everyKind().getChildren().get(1));
		assertEquals(List.of(100.0, 60.0, 200.0), List.of(line.getInAnmtLen(), line.getOutAnmtLen(), line.getEndX()));
	}
}
