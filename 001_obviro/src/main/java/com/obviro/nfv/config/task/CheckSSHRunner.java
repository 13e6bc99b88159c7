/*
 * Checks that a device accepts SSH logins, retrying after failures. The execute overload that
 * takes a BOM client reads four task user-data values: the equipment id, device IP, wait seconds
 * and retry count. It picks the first ASCII-type authentication associated with that equipment and
 * copies its user and password into a connection authentication for port 22. It then opens and
 * closes an SSH session until one attempt succeeds or the retries run out. The other task methods
 * do no work.
 */
package com.obviro.nfv.config.task;

import RedCell.Config.ASCIIAuthentication;

import com.obviro.common.binder.Factory;
import com.obviro.common.pattern.IValueEnum;
import com.obviro.common.utility.BOMUtil;
import com.obviro.core.bom.IOWBOMClient;
import com.obviro.core.buscomp.interfaces.IOWBCDTValidationError;
import com.obviro.mediation.cli.SSHv2Session;
import com.obviro.mediation.data.Authentication;
import com.obviro.redcell.interfaces.equipment.auth.AuthenticationType;
import com.obviro.redcell.inventory.auth.AuthenticationUtil57;
import com.obviro.redcell.rci.inventory.base.IInvObject54;
import com.obviro.redcell.rci.inventory.base.IInvObject70;
import com.obviro.redcell.rci.task.IRunnableTask58;
import com.obviro.redcell.rci.task.ITask57;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Task that checks whether a device accepts SSH connections, retrying
 * a configured number of times with a wait between attempts.
 */
public class CheckSSHRunner implements IRunnableTask58 {

	/**
	 * Logs each failed attempt at debug level only; the final failure reaches the caller as a
	 * thrown exception instead.
	 */
	Logger log4j = Logger.getLogger(CheckSSHRunner.class);

	/**
	 * Does nothing and reports 0; the SSH check runs only in the overload that also takes a BOM
	 * client.
	 */
	@Override
	public int execute(ITask57 pTask, String pJobID) throws Exception {
		return 0;
	}

	@Override
	public void initialize(ITask57 pTask) throws Exception {

	}


	@Override
	public String preview(ITask57 pTask) throws Exception {


		return null;
	}

	@Override
	public IOWBCDTValidationError validate(ITask57 pTask) throws Exception {

		return null;
	}

	@Override
	public void runThroughEdits(ITask57 pTask) {
	}

	@Override
	public void runThroughEdits(IInvObject54 pObject) {

	}
	
	@Override
	public int execute(ITask57 pTask, String pJobID, IOWBOMClient pBOM)
			throws Exception {
		IInvObject70 userData = (IInvObject70) pTask.getUserData();

		
		String equipOid = (String) userData.readProperty("TASKDEF-CHECK_FOR_SSH_MANO_Equipment");
		String deviceIp = (String) userData.readProperty("TASKDEF-CHECK_FOR_SSH_MANO_IP-Address");
		Long wait = (Long) userData.readProperty("TASKDEF-CHECK_FOR_SSH_MANO_Wait-Time");
		Long retries = (Long) userData.readProperty("TASKDEF-CHECK_FOR_SSH_MANO_Retries");

		AuthenticationUtil57 authUtil = new AuthenticationUtil57();

		List<String> authOids = authUtil.getAssociatedAuths(equipOid);
		Authentication cliAuth = new Authentication();
		ASCIIAuthentication targetAuth = null;
		String authOid = null;
		Object bean = null;
		AuthenticationType authType = null;
		// The BOM client comes from the factory rather than from the pBOM argument, and is used to
		// load each associated authentication object by its id.
		IOWBOMClient bom = (IOWBOMClient) Factory.getInstance(IOWBOMClient.class);
		SSHv2Session session = null;

		// Scans in list order and keeps the first authentication whose class resolves to the ASCII
		// type; an empty list, or one with no ASCII entry, leaves targetAuth null.
		for(Iterator<String> it =authOids.iterator(); it.hasNext();){
			authOid = it.next();
			bean = BOMUtil.result(bom, authOid);
			authType = IValueEnum.Resolver.resolve(AuthenticationType.class, bean.getClass().getName());

			if (authType.equals(AuthenticationType.ASCII)) {
				targetAuth = (ASCIIAuthentication) bean;
				break;
			}
		}

		// Fails the task before any connection attempt when no usable credentials were found.
		if (targetAuth == null) {
			throw new Exception("No ASCII authentication associated with equipment " + equipOid);
		}
		cliAuth.setIPAddress(deviceIp);
		cliAuth.setTimeout(targetAuth.getTimeout() * 1000);
		cliAuth.setProtocol(1);
		cliAuth.setPort(22);
		cliAuth.setPassword(targetAuth.getPassword());
		cliAuth.setUserName(targetAuth.getUserID());

		// Makes retries + 1 attempts in total: with retries = 2, attempts run while retries is 2,
		// 1 and 0; the first two failures each decrement and sleep, and the third rethrows. A
		// successful connect breaks out before the sleep.
		while (retries >= 0) {
			try {
				session = new SSHv2Session(cliAuth);
				session.connect();
				session.disconnect();
				break;
			} catch (Exception cre) {
				if (log4j.isDebugEnabled()) {
					log4j.debug(cre.getMessage(), cre);
				}
				if(retries == 0) {
					// made our best attempt to connect, re-throw the last one for correct task failure reporting .
					throw cre;
				}
				retries--;
				if (log4j.isDebugEnabled()) {
					log4j.debug("SSH attempt failed: retry in " + wait + " seconds: retries left - " + retries);
				}

			}
			// Reached only after a failed attempt, because success breaks out first; wait is in
			// seconds, so wait = 5 sleeps 5000 ms.
			Thread.sleep(wait * 1000);
		}

		return 0;
	}

}
