// Stand-in for Gluon Glisten's Alert (Glisten is not served by Maven Central): plain JavaFX's Alert,
// which asks its question and answers OK or CANCEL as clicked.
package com.gluonhq.charm.glisten.control;

public class Alert extends javafx.scene.control.Alert {

    public Alert(AlertType alertType, String contentText) {
        super(alertType, contentText);
    }
}
