package msg.task;

/** A task TaskTaker runs on its own thread. */
public interface TaskListener {

	int task_performed(TaskParam param);
}
