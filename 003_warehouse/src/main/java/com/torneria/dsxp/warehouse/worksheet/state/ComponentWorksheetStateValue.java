/*
 * Holds a component's worksheet item tasks as a state value under the WORKSHEET key. Tasks are
 * stored by task id in a map built by newLinkedHashMap. Every read and write synchronizes on that
 * map, so registration, removal, lookup and snapshotting can run from different threads.
 */
package com.torneria.dsxp.warehouse.worksheet.state;

import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.MapUtils;
import com.torneria.dsxp.warehouse.component.state.ComponentStateValue;
import com.torneria.dsxp.warehouse.component.state.ComponentStateValueKeys;
import com.torneria.dsxp.warehouse.utils.WorksheetUtils;
import com.torneria.dsxp.warehouse.worksheet.task.WorksheetItemPerformTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComponentWorksheetStateValue implements ComponentStateValue {

    private static final Logger log = LoggerFactory.getLogger(ComponentWorksheetStateValue.class);
    /**
     * Iteration order of this map decides which task getFirstRunningTask picks and the order of
     * the list getItemTasks returns.
     */
    private final Map<String, WorksheetItemPerformTask> itemTaskTable = MapUtils.newLinkedHashMap();

    @Override
    public int key() {
        return ComponentStateValueKeys.WORKSHEET;
    }

    /**
     * Returns null when no task is registered under the id.
     */
    public WorksheetItemPerformTask findTask(String itemTaskId) {
        synchronized (itemTaskTable) {
            return itemTaskTable.get(itemTaskId);
        }
    }

    // 取第一个运行中的工作单项
    public WorksheetItemPerformTask getFirstRunningTask() {
        synchronized (itemTaskTable) {
            Set<String> taskIds = itemTaskTable.keySet();
            Iterator<String> taskIdsIterator = taskIds.iterator();
            WorksheetItemPerformTask lastTask = null;
            while (taskIdsIterator.hasNext()) {
                String taskId = taskIdsIterator.next();
                lastTask = itemTaskTable.get(taskId);

                // 判断工作状态是否是已完成
                if (!WorksheetUtils.isComplete(lastTask.getState())) {
                    return lastTask;
                }
            }
            // Reached when no task is incomplete. It returns the last task visited, not null, and
            // null only when the table is empty. For example, with A complete, B running and C
            // running it returns B; with all three complete it returns C.
            return lastTask;
        }
    }

    /**
     * The copy is built under the lock so callers can iterate it without holding the lock. Null
     * values are dropped, so the list may be shorter than the table.
     */
    public List<WorksheetItemPerformTask> getItemTasks(){
        List<WorksheetItemPerformTask> res = ListUtils.newArrayList();
        synchronized (itemTaskTable){
            Set<String> taskIds = itemTaskTable.keySet();
            for(String taskId : taskIds) {
                WorksheetItemPerformTask task = itemTaskTable.get(taskId);
                if(task == null) {
                    continue;
                }
                res.add(task);
            }
        }
        return res;
    }

    public void registerTask(WorksheetItemPerformTask task) {
        synchronized (itemTaskTable) {
            // Registering again under an existing id replaces the earlier task for that id.
            itemTaskTable.put(task.id(), task);
        }
    }

    public void removeTask(String taskId) {
        synchronized (itemTaskTable) {
            // An id that is not present changes nothing and logs nothing.
            WorksheetItemPerformTask task = itemTaskTable.remove(taskId);
            if (task != null) {
                log.debug("Remove task: {}", taskId);
            }
        }
    }
}
