/*
 * Covers software images on /nfv/images and their deployment to VIMs registered with registerVim.
 * The first test deploys one image to two VIMs over REST, undeploys it from one and deletes it.
 * The second checks the disk format and the VIM id set. The third runs the deploy, download and
 * undeploy tasks by runner name, with attribute maps keyed by IImageTaskDefs constants. Each test
 * registers its own VIMs and images under unique names, so the tests do not depend on each other's
 * order.
 */
package com.obviro.nfv.rest.impl.resource;

import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.json;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.messages;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.ok;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.registerVim;
import static com.obviro.host.TestProgram.runTask;
import static com.obviro.nfv.rest.impl.resource.RegistryTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.obviro.core.job.Job;
import com.obviro.host.TestProgram;
import com.obviro.host.TestProgram.Answer;
import com.obviro.nfv.image.task.IImageTaskDefs;

/** Software images over /nfv/images, deployed to VIMs of the simulated cloud provider. */
public class SoftwareImageResourceTest {

	/**
	 * diskFormat is passed through unchanged so a test can send one the cloud provider rejects;
	 * checksum and image url are derived from name.
	 */
	private static String image(String name, String diskFormat) {
		return "{\"name\":\"" + name + "\",\"description\":\"base image\",\"cloudProvider\":\"test-cloud-provider\","
				+ "\"checksum\":\"" + name + "-sum\",\"containerFormat\":\"BARE\",\"diskFormat\":\"" + diskFormat + "\","
				+ "\"imageUrl\":\"http://10.5.5.5/" + name + ".qcow2\",\"minDisk\":1,\"minRam\":512,\"size\":1024,"
				+ "\"vendor\":\"acme\",\"version\":\"1.0\"}";
	}

	/**
	 * Builds {"vimIds":["a","b"]} by joining the ids with quote-comma-quote. Called with no ids it
	 * would give [""] rather than an empty array, which is why the empty case is written out
	 * literally below.
	 */
	private static String vimIds(String... ids) {
		return "{\"vimIds\":[\"" + String.join("\",\"", ids) + "\"]}";
	}

	@Test
	public void imageIsDeployedToTwoVimsUndeployedFromOneAndDeleted() throws Exception {
		String vim1 = registerVim(unique("vim"), "").get("oid").asText();
		String vim2 = registerVim(unique("vim"), "").get("oid").asText();
		String name = unique("img");
		String oid = ok(TestProgram.post("/nfv/images", image(name, "QCOW2"))).get("oid").asText();
		assertTrue(ok(TestProgram.get("/nfv/images")).toString().contains(oid));

		// Deploying to both VIMs answers one vimImages entry per VIM, the first already ACTIVE.
		JsonNode deployed = ok(TestProgram.put("/nfv/images/" + oid + "/vim", vimIds(vim1, vim2))).get("vimImages");
		assertEquals(2, deployed.size());
		assertEquals("ACTIVE", deployed.get(0).get("status").asText());
		assertEquals(name, ok(TestProgram.get("/nfv/images/vim/" + vim1)).get("vimImages").get(0).get("name").asText());
		assertEquals(name, ok(TestProgram.get("/nfv/images/vim/" + vim2)).get("vimImages").get(0).get("name").asText());

		// Undeploy is a DELETE that carries a body, which the path-only delete helper cannot send,
		// so the generic call with a JSON content type is used.
		assertEquals(200, TestProgram.call("DELETE", "/nfv/images/" + oid + "/vim", vimIds(vim2), "application/json").status);
		// After undeploying from vim2 only vim1 remains a member, and asking for the images of
		// vim2 gives 404 because it holds none.
		JsonNode members = ok(TestProgram.get("/nfv/images/" + oid)).get("vimMembers");
		assertEquals(1, members.size());
		assertEquals(vim1, members.get(0).get("vimId").asText());
		assertEquals(404, TestProgram.get("/nfv/images/vim/" + vim2).status);

		assertEquals(200, TestProgram.delete("/nfv/images/" + oid).status);
		assertEquals(404, TestProgram.get("/nfv/images/" + oid).status);
	}

	@Test
	public void formatsAndVimSetsAreChecked() throws Exception {
		Answer badFormat = TestProgram.post("/nfv/images", image(unique("img"), "NOPE"));
		assertEquals(400, badFormat.status);
		// The rejection is a 400 with a JSON body whose message names the refused disk format.
		assertEquals("Disk format NOPE is not supported by the cloud provider.", json(badFormat).get("message").asText());

		String oid = ok(TestProgram.post("/nfv/images", image(unique("img"), "RAW"))).get("oid").asText();
		Answer empty = TestProgram.put("/nfv/images/" + oid + "/vim", "{\"vimIds\":[]}");
		assertEquals(400, empty.status);
		assertEquals("A set of VIM ids is required.", json(empty).get("message").asText());
		// A set naming only unknown VIMs is non-empty but leaves nothing to deploy to, which gives
		// a different 400 message from the empty set.
		Answer noVim = TestProgram.put("/nfv/images/" + oid + "/vim", vimIds("no-such-vim"));
		assertEquals(400, noVim.status);
		assertEquals("There is no VIM to deploy the image to.", json(noVim).get("message").asText());
		// An unknown image gives 404 even though the VIM id is also unknown, so the image is
		// looked up before the VIM set is checked.
		assertEquals(404, TestProgram.put("/nfv/images/no-such-image/vim", vimIds("no-such-vim")).status);
	}

	@Test
	public void imageTasksDeployDownloadAndUndeploy() throws Exception {
		String vim = registerVim(unique("vim"), "").get("oid").asText();
		String oid = ok(TestProgram.post("/nfv/images", image(unique("img"), "QCOW2"))).get("oid").asText();

		Map<String, Object> deploy = new HashMap<String, Object>();
		// The deploy task takes its target VIMs as a list under DEPLOY_ATTR_VIM_LIST; the image
		// oid is passed as the task's subject.
		deploy.put(IImageTaskDefs.DEPLOY_ATTR_VIM_LIST, Arrays.asList(vim));
		Job deployJob = runTask("DeployImageRunner", oid, deploy);
		assertEquals(messages(deployJob), Job.State.SUCCEEDED, deployJob.getState());
		// The first VIM member holds the imageId the VIM gave the image, which the download needs.
		JsonNode vimImage = ok(TestProgram.get("/nfv/images/" + oid)).get("vimMembers").get(0);

		// The download writes the VIM image to a file and manages it as a new software image.
		File file = File.createTempFile("image", ".json");
		file.deleteOnExit();
		String copy = unique("img");
		Map<String, Object> download = new HashMap<String, Object>();
		download.put(IImageTaskDefs.TASK_ATTR_IMAGE_ID, vimImage.get("imageId").asText());
		download.put(IImageTaskDefs.TASK_ATTR_VIM, vim);
		download.put(IImageTaskDefs.TASK_ATTR_FILE_PATH, file.getPath());
		// With TASK_ATTR_MANAGE_IMAGE true, the download also registers the file as a software
		// image named copy, checked in the list below. The subject is null because the image is
		// named by its VIM image id and VIM.
		download.put(IImageTaskDefs.TASK_ATTR_MANAGE_IMAGE, Boolean.TRUE);
		download.put(IImageTaskDefs.TASK_ATTR_SOFTWARE_NAME, copy);
		Job downloadJob = runTask("DownloadImageRunner", null, download);
		assertEquals(messages(downloadJob), Job.State.SUCCEEDED, downloadJob.getState());
		// The written file is read as UTF-8 text and must mention the VIM image id.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(vimImage.get("imageId").asText()));
		assertTrue(ok(TestProgram.get("/nfv/images")).toString().contains(copy));

		// Without a VIM list the undeploy task takes every VIM that holds the image.
		Job undeployJob = runTask("UndeployImageRunner", oid, null);
		assertEquals(messages(undeployJob), Job.State.SUCCEEDED, undeployJob.getState());
		assertEquals(0, ok(TestProgram.get("/nfv/images/" + oid)).get("vimMembers").size());
	}
}
