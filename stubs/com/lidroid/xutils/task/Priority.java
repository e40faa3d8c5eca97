// A stand-in for xUtils 2's com.lidroid.xutils.task.Priority.
package com.lidroid.xutils.task;

public enum Priority {
    BG_TOP, BG_NORMAL
}
