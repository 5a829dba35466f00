/*
 * Wraps one TaskType, fixed at construction. TaskCenterActivityTest records each posted type
 * through EventBus.
 */
package com.pelbelia.main.event;

// Posted for a task that another part of the app carries out (chat, live, calls).
public class TaskCenterEvent {

    private final TaskType mTaskType;

    public TaskCenterEvent(TaskType taskType) {
        mTaskType = taskType;
    }

    public TaskType getTaskType() {
        return mTaskType;
    }

    public enum TaskType {
        PRIVATE_MSG, LIKE_DYNAMIC, OPEN_LIVE, VOICE_CALL, VIDEO_CALL
    }
}
