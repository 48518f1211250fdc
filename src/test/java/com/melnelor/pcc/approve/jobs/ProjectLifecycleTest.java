package com.melnelor.pcc.approve.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.Test;

/** Jobs J01-J13: a project's life cycle. */
public class ProjectLifecycleTest extends JobTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void j01StartsANewProjectAtTheStartActivity() throws Exception {
		Map<String, Object> started = startProject();
		assertNotNull(started.get("projectId"));
		assertNotNull(started.get("taskId"));
		assertEquals("受理", started.get("activityName"));
		Map<String, Object> project = (Map<String, Object>) getData("project/" + started.get("projectId"));
		assertEquals(started.get("projectId"), project.get("id"));
	}
}
