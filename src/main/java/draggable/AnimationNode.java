/*
 * An image node for GIFs that reuses ImageNode's layout and transitions. When it is asked for
 * transitions with no next DTO, it reloads the image so that playback starts again from the first
 * frame, and it adds no animations of its own. toDto writes a DraggableAnimationDto, so the GIF
 * type survives saving.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableAnimationDto;
import com.jalderel.animation.paint.dto.DraggableObjectDto;

import app.layout.ChangeHandler;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.scene.image.Image;
import javafx.util.Duration;

/**
 * 动画图片（GIF），JavaFX播放它的帧
 */
public class AnimationNode extends ImageNode {

	private AnimationNode(ChangeHandler handler, DraggableAnimationDto dto) {
		super(handler, dto);
	}

	public static AnimationNode create(ChangeHandler handler, DraggableAnimationDto dto) {
		return new AnimationNode(handler, dto);
	}

	@Override
	public List<Animation> createTransitions(DraggableObjectDto preDod, DraggableObjectDto dto, Duration time, int subTimes) {
		if (dto == null) {// 出现时从第一帧重新播放
			imageView.setImage(new Image(url));
			// In this case the node contributes no animations to the transition.
			return new ArrayList<>();
		}
		return super.createTransitions(preDod, dto, time, subTimes);
	}

	@Override
	public DraggableObjectDto toDto() {
		DraggableAnimationDto dto = new DraggableAnimationDto(startAnchor.getCenterX(), startAnchor.getCenterY(), endAnchor.getCenterX(), endAnchor.getCenterY(), url);
		saveTo(dto);
		return dto;
	}
}
