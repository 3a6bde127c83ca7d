/*
 * Deletes job1 through its box's popup command 5 against the fixture's two servers. Command 2374
 * first brings job1 out, then licensing and refresh build the box. The command runs twice: a No
 * answer must leave the delete line out of the log, while a Yes answer must log the delete, hide
 * the box and remove job1 from both servers' reloaded job info.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import admin.AdminFixture;
import language.GuiLanguage;
import server.AgentProtocol;
import struct.StructAnsiString;
import wizard.WizardFixture;

/** Delete a job from the job popup (5): after its question, 2404 goes to both servers and the box leaves the canvas. */
class JobDeleteTest {

	private WizardFixture fx;

	@BeforeEach
	void start() throws Exception {
		fx = new WizardFixture();
	}

	@AfterEach
	void stop() {
		fx.stop();
	}

	@Test
	void deleteAsksThenDeletesOnBothServers() throws Exception {
		StructAnsiString job = new StructAnsiString();
		job.setString("job1");
		assertEquals(AgentProtocol.ERR_OK, fx.server(0).executeCommand(2374, job).getError(), "bring job1 out first");
		fx.licenseAndRefresh(0, 1);
		ViewAtomicAppService box = fx.jobView(0, "job1");

		// The command is queued for later so this thread is free to answer the message box it
		// raises; answer returns that box's text, which must be the delete question.
		AdminFixture.later(() -> box.actionPopCommand(5));
		assertEquals(GuiLanguage.msg_box_confirm_delete_job.tag_s, AdminFixture.answer("No"));
		assertFalse(fx.log().contains("job job1 deleted"), "No sends nothing");

		AdminFixture.later(() -> box.actionPopCommand(5));
		AdminFixture.answer("Yes");
		AdminFixture.await(() -> fx.log().contains("job job1 deleted"));
		AdminFixture.await(() -> !box.isShowing());
		// Each server's job info is reloaded before queryJob, so a null result shows the job is
		// gone on that server itself and not only in a stale model.
		for (int i = 0; i < 2; i++) {
			fx.server(i).get_model().load_ha_job_info();
			assertNull(fx.server(i).get_model().queryJob("job1"));
		}
	}
}
