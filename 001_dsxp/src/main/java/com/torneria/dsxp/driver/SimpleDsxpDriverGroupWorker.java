/*
 * Runs the connection tasks of a driver group on a thread pool. startWorkLoop asks each connection
 * worker for a task, wraps it in a TaskRunner and submits every runner to a pool whose core and
 * max size both equal the runner count. A runner calls setup once, then loop until stopped, then
 * onDestroy. It logs exceptions from setup and loop and goes on. The runner list and the pool are
 * shared by startWorkLoop and stopWorkLoop, so each start first stops the run before it.
 * Subclasses supply the name and the build methods.
 */
package com.torneria.dsxp.driver;

import com.torneria.dsxp.define.DsxpConnectionDefinition;
import com.torneria.dsxp.tree.DsxpConnectionNode;
import com.torneria.dsxp.tree.DsxpDriverGroupNode;
import com.torneria.dsxp.util.ListUtils;
import com.torneria.dsxp.util.ThreadUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleDsxpDriverGroupWorker implements DsxpDriverGroupWorker {

    /**
     * Keeps the connection node beside its task, so a listener can later be set on the runners of
     * one node.
     */
    public static class TaskRunner implements Runnable {
        final DsxpConnectionTask task;
        final DsxpConnectionNode node;
        /**
         * volatile so that stop(), called from another thread, is seen by the loop. Set here and
         * not in run(), so a stop() that comes before the pool thread begins is kept.
         */
        private volatile boolean running = true;

        public TaskRunner(DsxpConnectionTask task, DsxpConnectionNode node) {
            this.task = task;
            this.node = node;
        }

        /**
         * A failed setup is only logged and the loop still starts. The pause between cycles is
         * left to task.loop.
         */
        @Override
        public void run() {
            try {
                task.setup();
            } catch (Exception e) {
                log.error("Error on task setup!", e);
            }
            while (running) {
                try {
                    task.loop();
                } catch (Exception e) {
                    log.error("Error on task loop!", e);
                }
            }
            task.onDestroy();
        }

        /**
         * Only clears the flag and does not interrupt, so a loop call in progress finishes before
         * onDestroy runs.
         */
        public void stop() {
            running = false;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(SimpleDsxpDriverGroupWorker.class);

    private final DsxpDriverGroupNode node;
    private ThreadPoolExecutor threadPool;
    /**
     * Runners of the current run. stopWorkLoop empties it, and startWorkLoop rebuilds it.
     */
    private final List<TaskRunner> taskRunners = ListUtils.newArrayList();
    private ConnectionTaskListener taskListener;

    public SimpleDsxpDriverGroupWorker(DsxpDriverGroupNode node) {
        this.node = node;
    }

    @Override
    public DsxpDriverGroupNode node() {
        return node;
    }

    @Override
    public void startWorkLoop() {
        // Flags the old runners and shuts down the old pool before the list is replaced. This does
        // not wait for the old threads to end.
        stopWorkLoop();

        Map<DsxpConnectionDefinition, DsxpConnectionNode> connNodes = node.getConnNodes();
        taskRunners.clear();
        for (DsxpConnectionNode connNode : connNodes.values()) {
            if (connNode == null) continue;
            DsxpConnectionWorker connWorker = connNode.getConnectionWorker();
            if (connWorker == null) {
                log.warn("Skip connection[{}] schedule!", connNode.getDef());
                continue;
            }
            DsxpConnectionTask task = connWorker.createConnectionTask();
            if (task == null) {
                log.warn("Skip connection[{}] schedule(Null task)!", connNode.getDef());
                continue;
            }
            TaskRunner taskRunner = new TaskRunner(task, connNode);
            // The stored listener is set before the task runs, so the first cycle already reports
            // to it.
            if (taskListener != null) taskRunner.task.setListener(taskListener);
            taskRunners.add(taskRunner);
        }

        int threads = taskRunners.size();
        // With no runners no pool is made and threadPool stays null, so a later stopWorkLoop
        // returns at once.
        if (threads == 0) {
            log.warn("Can not find any connection node in DriverGroup[{}],Skip start!", node.getDef());
            return;
        }

        log.info("[{}]:starting with threads[{}]!", node.getDef(), threads);
        threadPool = ThreadUtils.createThreadPool(node.getDriverGroupDef().driverGroupName(), threads, threads);

        for (TaskRunner taskRunner : taskRunners) {
            threadPool.execute(taskRunner);
        }
    }

    @Override
    public void stopWorkLoop() {
        // A null pool means nothing is running, either because the loop never started or because
        // it found no runners.
        if (threadPool == null) return;
        for (TaskRunner taskRunner : taskRunners) {
            taskRunner.stop();
        }
        taskRunners.clear();

        // shutdown does not block. Runners already started finish their current cycle and
        // onDestroy, and queued ones still run but see the cleared flag and go straight to
        // onDestroy.
        threadPool.shutdown();
        threadPool = null;
    }

    @Override
    public void onCreate() throws Exception {
        log.info("[{}]:Created!", node.getDef());
    }

    @Override
    public void onBuildComplete() throws Exception {
        log.info("[{}]:Build Completed!", node.getDef());
    }

    @Override
    public void onDestroy() throws Exception {
        log.info("[{}]:Destroy!", node.getDef());
    }

    /**
     * Runners are matched to the node with Objects.equals. Only runners of the current run are
     * changed, and nothing is stored for a later startWorkLoop.
     */
    @Override
    public void setLooperTaskListener(DsxpConnectionNode node, ConnectionTaskListener listener) {
        for (TaskRunner runner : taskRunners) {
            if (!Objects.equals(node, runner.node)) continue;
            runner.task.setListener(listener);
        }
    }

    @Override
    public void setLooperTaskListener(ConnectionTaskListener listener) {
        // The stored listener reaches tasks only on the next startWorkLoop, not tasks already
        // running.
        this.taskListener = listener;
    }

}
