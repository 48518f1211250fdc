package com.melnelor.pcc.approve;

import static org.junit.Assert.assertNotNull;

import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.pcc.approve.jobs.JobTestBase;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Starts the same Spring XML files as the running application (JobTestBase's context).
 */
public class ApplicationContextTest extends JobTestBase {

	@Autowired
	private ORUPAdapter orupAdapter;

	@Test
	public void contextStartsWithTheSampleData() {
		assertNotNull(context.getBean("materialInstanceService"));
		assertNotNull(orupAdapter.getUser("admin"));
	}
}
