/*
 * Kinds of change passed to ChangeHandler.notifyChange; newSlide reports INIT.
 */
package model;

public enum ChangeType {
    FILL, STROKE, INIT, PATH_MOVE, SIZE, FLIP, ROTATE
}
