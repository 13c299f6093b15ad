/*
 * Carries either a computed value or the exception from a background task; readers check getError
 * first and only then cast getValue.
 */
package com.syterel.compactcassetteplayer_alax1972.Media;

public class TaskResult {

    private Object value;
    private Exception error;

    public TaskResult(Exception error) {

        this.error = error;
    }

    public TaskResult(Object value) {

        this.value = value;
    }

    public TaskResult(Object value, Exception error) {

        this.value = value;
        this.error = error;
    }

    public Object getValue() {

        return value;
    }

    public Exception getError() {

        return error;
    }
}
