/*
 * Shows the DTO's string as 24-point text whose x and y are bound to the node's centre fields, so
 * moving the centre moves the text. Fill and stroke both colour the glyphs through setFill, and
 * toDto writes the centre back as the DTO position.
 */
package draggable;

import com.jalderel.animation.paint.dto.DraggableObjectDto;
import com.jalderel.animation.paint.dto.DraggableTextDto;

import app.layout.ChangeHandler;

import javafx.scene.Node;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class TextNode extends DraggableNode {
	private final Text text;

	private TextNode(ChangeHandler handler, DraggableTextDto dto) {
		text = new Text(dto.getTxt());
		text.setFont(Font.font(24));
		text.xProperty().bind(centerX);// 中心点在文字的起点
		text.yProperty().bind(centerY);
		init(handler, dto);
	}

	public static TextNode create(ChangeHandler handler, DraggableTextDto dto) {
		return new TextNode(handler, dto);
	}

	@Override
	public Node getContent() {
		return text;
	}

	@Override
	public void setFill(Paint value, double width, boolean change) {
		text.setFill(value);// 文字用颜色填充
		super.setFill(value, width, change);
	}

	@Override
	public void setStroke(Paint value, double width, boolean change) {
		text.setFill(value);
		super.setStroke(value, width, change);
	}

	@Override
	public DraggableObjectDto toDto() {
		// The position is read from the bound centre, so the DTO matches where the text is drawn.
		DraggableTextDto dto = new DraggableTextDto(centerX.get(), centerY.get(), text.getText());
		saveTo(dto);
		return dto;
	}
}
