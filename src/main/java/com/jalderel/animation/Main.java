/*
 * JavaFX entry point: main hands control to launch, which calls start on the JavaFX application
 * thread. start then shows a single window whose whole scene is a PrimaryPresenter.
 */
package com.jalderel.animation;

import com.jalderel.animation.views.PrimaryPresenter;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * 启动编辑器
 */
public class Main extends Application {

    @Override
    public void start(Stage stage) {
        stage.setTitle("幻灯片动画编辑器");
        stage.setScene(new Scene(new PrimaryPresenter()));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
