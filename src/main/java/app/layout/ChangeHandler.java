/*
 * Receives change notifications, which carry an id and a ChangeType, and stores and returns anchor
 * bindings between shapes; SlideController implements it for the slide being edited.
 */
package app.layout;

import anchor.AnchorType;
import com.jalderel.animation.paint.dto.AnchorBindDto;
import model.ChangeType;

import java.util.Set;

public interface ChangeHandler {
    public void notifyChange(String id, ChangeType type);
    public Set<AnchorBindDto> getBindings();
    public void bind(String sourceId, AnchorType sourceType, String targetId, AnchorType targetType);
}
