/*
 * Groups TaskModel entries into four lists: sign, daily, new and home.
 */
package com.qualeza.allpowerful.model;

import java.util.List;

public class TaskListModel {

    public List<TaskModel> signTaskList;
    public List<TaskModel> dailyTaskList;
    public List<TaskModel> newTaskList;
    public List<TaskModel> homeTaskList;

}
