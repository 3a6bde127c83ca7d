package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import com.rose.swing.RTextField2;
import language.GuiLanguageTools;
import struct.struct_connection_id;
import struct.struct_status_info.RehearsalStep;
import view.ViewAtomicAppService;

/**
 * DR drill from the job popup (203) of the standby's job box: start with a time limit (2600), the
 * steps as the agent's status reports them, retry after a failed step, finish (2602, 2601) and
 * auto close.
 */
class GuiRehearsalTest {

	private AdminFixture fx;

	@BeforeEach
	void start() throws Exception {
		AdminFixture.startMainWindow();
		fx = new AdminFixture();
		fx.license();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	/** Opens the drill window of job1 from its job box on agent2, the standby (popup 203). */
	private GuiRehearsal openDrill() throws Exception {
		ViewAtomicAppService box = jobBox(1);
		Method reset = ViewAtomicAppService.class.getDeclaredMethod("resetMenuState");
		reset.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			try {
				reset.invoke(box);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		AdminFixture.later(() -> box.actionPopCommand(203));
		GuiRehearsal[] found = new GuiRehearsal[1];
		AdminFixture.await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof GuiRehearsal && w.isShowing()) {
					found[0] = (GuiRehearsal) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private ViewAtomicAppService jobBox(int index) throws Exception {
		view.ViewServerUnit box = fx.serverUnit(index);
		ViewAtomicAppService[] found = new ViewAtomicAppService[1];
		AdminFixture.await(() -> (found[0] = box.findAppServiceView("job1")) != null);
		return found[0];
	}

	private static RehearsalStep step(GuiRehearsal gui) {
		try {
			Field f = GuiRehearsal.class.getDeclaredField("curStep");
			f.setAccessible(true);
			return (RehearsalStep) f.get(gui);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits until the window shows step, recording each step it shows on the way. */
	private static void awaitStep(GuiRehearsal gui, RehearsalStep step, List<RehearsalStep> seen) throws InterruptedException {
		AdminFixture.await(() -> {
			RehearsalStep s = step(gui);
			if (seen.isEmpty() || seen.get(seen.size() - 1) != s) {
				seen.add(s);
			}
			return s == step;
		});
	}

	private static AbstractButton button(GuiRehearsal gui, String key) {
		return AdminFixture.find(gui.getContentPane(), AbstractButton.class, GuiLanguageTools.getResource(key));
	}

	@Test
	void drillRunsItsStepsAndClosesWhenFinished() throws Exception {
		GuiRehearsal gui = openDrill();
		assertTrue(gui.getTitle().contains("<job1>"));
		assertTrue(button(gui, "BTN_START").isEnabled());
		assertFalse(button(gui, "BTN_FINISH").isEnabled());

		// the optional time limit goes with the start
		AdminFixture.onEdt(() -> {
			button(gui, "REHEARSAL_LAST").doClick();
			AdminFixture.find(gui.getContentPane(), RTextField2.class, null).setText("5");
		});
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_START"));
		List<RehearsalStep> seen = new ArrayList<>();
		awaitStep(gui, RehearsalStep.REHEARSAL_STEP_PREPARED, seen);
		assertEquals(List.of(RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN, RehearsalStep.REHEARSAL_STEP_PREPAREING_HA,
				RehearsalStep.REHEARSAL_STEP_PREPARED), seen.subList(seen.indexOf(RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN), seen.size()));
		assertTrue(fx.agents.getCluster().getLog(1).stream().anyMatch(l -> l.endsWith("rehearsal of job1 started, time limit 5 min")));
		assertEquals(5, fx.server(1).get_model().get_ha_status_info().getRehearsalTimeout("job1"));
		assertFalse(button(gui, "BTN_START").isEnabled());
		assertTrue(button(gui, "BTN_FINISH").isEnabled());

		// finish (2602): the finishing steps, then the window closes itself
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_FINISH"));
		AdminFixture.awaitClosed(gui);
		assertTrue(fx.agents.getCluster().getLog(1).stream().anyMatch(l -> l.endsWith("rehearsal of job1 finished")));
		assertEquals(RehearsalStep.REHEARSAL_STEP_FINISHED, fx.server(1).get_model().get_ha_status_info().getRehearsalCurStep("job1"));
	}

	@Test
	void failedStepIsRetriedThenCancelled() throws Exception {
		// the job's connection (id 2, agent1 -> agent2) stopped: preparing the connection fails
		assertEquals(0, fx.server(0).executeCommand(59, new struct_connection_id(2)).getError());
		GuiRehearsal gui = openDrill();
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_START"));
		List<RehearsalStep> seen = new ArrayList<>();
		awaitStep(gui, RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN_ERR, seen);
		assertTrue(button(gui, "BTN_RETRY").isEnabled());

		// retry (2600 again) once the connection runs: the drill gets prepared
		assertEquals(0, fx.server(0).executeCommand(58, new struct_connection_id(2)).getError());
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_RETRY"));
		awaitStep(gui, RehearsalStep.REHEARSAL_STEP_PREPARED, seen);
		assertTrue(fx.agents.getCluster().getLog(1).stream().anyMatch(l -> l.endsWith("rehearsal of job1 retried")));

		// without auto close the window stays and shows the end
		AdminFixture.onEdt(() -> button(gui, "DLG_DISASTER_CB_AUTO_CLOSE_DIALOG").doClick());
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_FINISH"));
		awaitStep(gui, RehearsalStep.REHEARSAL_STEP_FINISHED, seen);
		assertTrue(gui.isShowing());
		assertTrue(button(gui, "BTN_START").isEnabled());
	}

	@Test
	void cancelWhilePreparingAndRefusalsShowTheirMessage() throws Exception {
		assertEquals(0, fx.server(0).executeCommand(59, new struct_connection_id(2)).getError());
		GuiRehearsal gui = openDrill();
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_START"));
		List<RehearsalStep> seen = new ArrayList<>();
		awaitStep(gui, RehearsalStep.REHEARSAL_STEP_PREPAREING_CNN_ERR, seen);
		// Finish before the drill is prepared cancels it (2601): the finishing steps run, then it closes
		AdminFixture.press(gui.getContentPane(), GuiLanguageTools.getResource("BTN_FINISH"));
		AdminFixture.awaitClosed(gui);
		assertTrue(fx.agents.getCluster().getLog(1).stream().anyMatch(l -> l.endsWith("rehearsal of job1 cancelled")));

		// the agent refuses a drill on the host the job is brought in on; the window says so
		AdminFixture.later(() -> GuiManager.showGuiRehearsal(fx.server(0), "job1", "agent1<job1>"));
		AdminFixture.await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof GuiRehearsal && w.isShowing()) {
					return true;
				}
			}
			return false;
		});
		GuiRehearsal onActive = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof GuiRehearsal && w.isShowing()) {
				onActive = (GuiRehearsal) w;
			}
		}
		AdminFixture.press(onActive.getContentPane(), GuiLanguageTools.getResource("BTN_START"));
		String msg = AdminFixture.answer("OK");
		assertTrue(msg.startsWith(GuiLanguageTools.getResource("TEXT_CMD_EXC_ERROR")));
		assertTrue(msg.contains("(9905)"));
		assertTrue(fx.agents.getCluster().getLog(0).stream().anyMatch(l -> l.endsWith("job job1 is brought in on this host")));
	}

	/** The job's recovery connection list (popup 204) opens while its drill window is open. */
	@Test
	void recoveryListOpensBesideTheDrillOfTheSameJob() throws Exception {
		openDrill();
		ViewAtomicAppService box = jobBox(1);
		AdminFixture.onEdt(() -> box.actionPopCommand(204));
		assertTrue(List.of(Window.getWindows()).stream().anyMatch(w -> w instanceof GuiRecoveryCnnList && w.isShowing()));
	}
}
