// Stand-in for Gluon Glisten's Toast (Glisten is not served by Maven Central): shows its message
// in a popup over the newest window for two seconds.
package com.gluonhq.charm.glisten.control;

import javafx.animation.PauseTransition;
import javafx.scene.control.Label;
import javafx.stage.Popup;
import javafx.stage.Window;
import javafx.util.Duration;

public class Toast {
    private final String message;

    public Toast(String message) {
        this.message = message;
    }

    public void show() {
        Label label = new Label(message);
        label.setStyle("-fx-background-color: #333; -fx-text-fill: white; -fx-padding: 10;");
        Popup popup = new Popup();
        popup.getContent().add(label);
        Window.getWindows().stream().filter(Window::isShowing).reduce((first, last) -> last).ifPresent(popup::show);
        PauseTransition pause = new PauseTransition(Duration.seconds(2));
        pause.setOnFinished(e -> popup.hide());
        pause.play();
    }
}
