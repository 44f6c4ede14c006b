// Stand-in for Gluon Glisten's Dialog (Glisten is not served by Maven Central): a modal Stage showing
// its title node, content and buttons; showAndWait returns the result set with setResult.
package com.gluonhq.charm.glisten.control;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class Dialog<T> {
    private final Stage stage = new Stage();
    private final BorderPane root = new BorderPane();
    private final ObservableList<Button> buttons = FXCollections.observableArrayList();
    private T result;

    public Dialog() {
        HBox buttonBar = new HBox(8);
        Bindings.bindContent(buttonBar.getChildren(), buttons);
        root.setBottom(buttonBar);
        root.setPadding(new Insets(10));
        // This stub shows the dialog as a separate application-modal Stage, which the tests can
        // find among Window.getWindows(). Glisten instead draws its dialogs on a layer inside the
        // application's own window.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setScene(new Scene(root));
    }

    public void setTitle(Node title) {
        root.setTop(title);
    }

    public void setContent(Node content) {
        root.setCenter(content);
    }

    public ObservableList<Button> getButtons() {
        return buttons;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setOnShown(EventHandler<WindowEvent> handler) {
        stage.setOnShown(handler);
    }

    public void hide() {
        stage.hide();
    }

    public Optional<T> showAndWait() {
        stage.showAndWait();
        return Optional.ofNullable(result);
    }
}
