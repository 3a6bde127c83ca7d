package msg.task;

/** Runs a TaskListener on a daemon worker thread. */
public class TaskTaker {

	public static void working_start(TaskListener listener) {
		Thread t = new Thread(() -> listener.task_performed(new TaskParam()), "TaskTaker-" + listener.getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
	}
}
