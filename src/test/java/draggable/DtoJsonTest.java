package draggable;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalderel.animation.paint.dto.SlideDto;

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
}
