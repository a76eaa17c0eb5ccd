/*
 * Creates a linkage on dev-floor that acts on dev-air, then sets it off by raising the floor
 * temperature. It then changes the linkage's bound and state, replaces it with a linkage that has
 * no action list, and deletes it. The linkage number is not returned by the add call, so it is
 * read from dev-floor's settings and reused by every later call.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.LinkageAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.ctrl.FloorHeatingCtrl;
import com.telsanex.core.model.Linkage;
import com.telsanex.core.model.LinkageExecute;
import com.telsanex.core.result.LinkageResult;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** LinkageAct against the cloud stand-in: a linkage added, set off by its device, changed and removed. */
public class LinkageActTest extends CloudTestBase {

    @Test
    public void addFireChangeAndRemoveALinkage() {
        LinkageAct la = new LinkageAct(context);
        // Fires when dev-floor's T attribute goes above 25, and asks for an app message with the
        // given text.
        Linkage warm = new Linkage();
        warm.setFName("Too warm");
        warm.setFDeviceNo("dev-floor");
        warm.setFAttr("T");
        warm.setFCondition(">");
        warm.setFBound("25");
        warm.setFIsAppNotify("1");
        warm.setFMsgContent("Floor above 25");
        // A single action on dev-air, key 16 with action 1. After the linkage fires, dev-air reads
        // state 1.
        LinkageExecute cool = new LinkageExecute();
        cool.setFType("R");
        cool.setFTypeNo("dev-air");
        cool.setFKeyNum("16");
        cool.setFAction("1");
        List<LinkageExecute> executes = Collections.singletonList(cool);
        assertEquals(1, la.addLinkageFromServer(acc, pwd, warm, executes));
        // The new linkage's number comes from the first linkage in dev-floor's settings.
        String no = new DeviceAct(context).getDeviceSettingWithLinkagesFromServer(acc, pwd, "dev-floor")
                .getLinkages().get(0).getFLinkageNo();
        LinkageResult got = la.getLinkageFromServer(acc, pwd, no);
        assertEquals("25", got.getLinkage().getFBound());
        assertEquals("Air conditioner", got.getExecutes().get(0).getFName());
        assertEquals("Switch:On", got.getExecutes().get(0).getFActName());

        // Setting 28, above the bound of 25, fires the linkage. Its message appears second in the
        // message list, and dev-air is on after the login.
        assertEquals(1, new FloorHeatingCtrl(context).setTemperature(acc, pwd, "dev-floor", "28"));
        assertEquals("Floor above 25", new UserAct(context).getUserMessages(acc, pwd, "").getMessages().get(1).getFContent());
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-air").getFState());

        // The update needs the number found above. It raises the bound to 30, and the state call
        // then sets FIsUse to "0".
        warm.setFLinkageNo(no);
        warm.setFBound("30");
        assertEquals(1, la.updateLinkageFromServer(acc, pwd, warm, executes));
        assertEquals(1, la.updateLinkageStateFromServer(acc, pwd, no, "0"));
        got = la.getLinkageFromServer(acc, pwd, no);
        assertEquals("30", got.getLinkage().getFBound());
        assertEquals("0", got.getLinkage().getFIsUse());

        // Four linkage devices are listed, and the second pattern group holds one pattern.
        assertEquals(4, la.getLinkageDevicesFromServer(acc, pwd).getLinkageDevices().size());
        assertEquals(1, la.getLinkagePatternsFromServer(acc, pwd).getLinkagePatterns().get(1).getPatterns().size());
        Linkage plain = new Linkage();
        plain.setFName("Lock closed");
        plain.setFDeviceNo("dev-lock");
        plain.setFAttr("S");
        plain.setFCondition("=");
        plain.setFBound("0");
        // This add takes no action list. The update below, given the earlier number, renames that
        // linkage and leaves it with one action.
        assertEquals(1, la.addLinkageForEverFlourishFromServer(acc, pwd, plain));
        plain.setFLinkageNo(no);
        assertEquals(1, la.updateLinkageForEverFlourishFromServer(acc, pwd, plain));
        assertEquals("Lock closed", la.getLinkageFromServer(acc, pwd, no).getLinkage().getFName());
        assertEquals(1, la.getLinkageFromServer(acc, pwd, no).getExecutes().size());

        assertEquals(1, la.delLinkageFromServer(acc, pwd, no));
        // Once the linkage is deleted, fetching it gives 202. After the login, dev-floor's
        // FIsLinkageTrigger reads "0".
        assertEquals(202, la.getLinkageFromServer(acc, pwd, no).getCode());
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("0", new DeviceAct(context).getDeviceFromDB("dev-floor").getFIsLinkageTrigger());
    }
}
