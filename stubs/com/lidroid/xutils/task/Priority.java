// A stand-in for xUtils 2's com.lidroid.xutils.task.Priority.
package com.lidroid.xutils.task;

public enum Priority {
    UI_TOP, UI_NORMAL, BG_TOP, BG_NORMAL
}
