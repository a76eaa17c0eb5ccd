/*
 * Exercises CoordAct's gateway calls against the cloud service: finding how a gateway registers by
 * serial and by MAC address, connection checks, registration, then editing, reordering, resource
 * changes and removal. Where a value must come from the service rather than from local writes, the
 * test logs in again before reading the local database. The second test registers both gateways
 * itself before editing them.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;

import com.telsanex.core.act.CoordAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Coordinator;
import com.telsanex.core.model.Resource;
import com.telsanex.core.result.CoordResult;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** CoordAct against the cloud stand-in: finding, registering, editing and removing gateways. */
public class CoordActTest extends CloudTestBase {

    /**
     * Serial of the gateway that both tests register, edit and remove.
     */
    private static final String GW = "TNX0002A2B3C4D5E6F8";

    @Test
    public void findAndRegisterGateways() {
        CoordAct ca = new CoordAct(context);
        // getType is given the same number that was looked up. This gateway reports type 3 and
        // 8C4A2F02 reports 4.
        assertEquals("3", ca.getCoordRegWay(acc, pwd, GW).getCoord().getType(GW));
        assertEquals("4", ca.getCoordRegWay(acc, pwd, "8C4A2F02").getCoord().getType("8C4A2F02"));
        // For 8C4A2F99 the result code is 222.
        assertEquals(222, ca.getCoordRegWay(acc, pwd, "8C4A2F99").getCode());
        assertEquals(GW, ca.getCoordNoByMAC(acc, pwd, "ac:cf:23:00:00:02").getCoord().getFProductNo());
        assertEquals(1, ca.checkCoordIsConnected(acc, pwd, GW));
        // GW reports 1 here, while 8C4A2F03 gives 208.
        assertEquals(208, ca.checkCoordIsConnected(acc, pwd, "8C4A2F03"));
        assertEquals(1, ca.regCoord(acc, pwd, GW));
        // A second regCoord of the same gateway returns 221, so registering it twice is refused.
        assertEquals(221, ca.regCoord(acc, pwd, GW));
        assertEquals(1, ca.regGHomaCoord(acc, pwd, "8C4A2F01"));

        CoordResult result = ca.getCoordDevicesFromServer(acc, pwd, GW);
        assertEquals(1, result.getCode());
        assertEquals(2, result.getDevices().size());
        // At this point the local table holds three coordinators, and the two devices fetched for
        // GW are stored locally.
        assertEquals(3, ca.getCoordsFromDB().size());
        assertEquals(2, ca.getCoordDevicesFromDB(GW).size());
    }

    @Test
    public void editSortAndRemoveGateways() {
        CoordAct ca = new CoordAct(context);
        assertEquals(1, ca.regCoord(acc, pwd, GW));
        assertEquals(1, ca.regGHomaCoord(acc, pwd, "8C4A2F01"));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        List<Coordinator> coords = ca.getCoordsFromDB();
        // After the login, GW sits at index 1 of the local list, and that object is the one edited
        // below.
        assertEquals(GW, coords.get(1).getFCoordSequence());
        Coordinator gw = coords.get(1);
        gw.setFName("Garage gateway");
        gw.setFLocation("Garage");
        assertEquals(1, ca.updateCoordInfoFromServer(acc, pwd, gw));
        assertEquals("Garage", ca.getCoordInfoFromServer(acc, pwd, GW).getCoord().getFLocation());
        // The reversed list is sent as the new order. After the next login 8C4A2F01 comes first,
        // and the renamed GW is second.
        Collections.reverse(coords);
        assertEquals(1, ca.sortCoordsFromServer(acc, pwd, coords));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("8C4A2F01", ca.getCoordsFromDB().get(0).getFCoordSequence());
        assertEquals("Garage gateway", ca.getCoordsFromDB().get(1).getFName());

        List<Resource> resources = ca.getCoordResourcesFromServer(acc, pwd, GW).getResources();
        assertEquals(2, resources.size());
        resources.get(1).setFIsUse("0");
        // Only the second resource, switched to not in use, is sent. Afterwards the gateway lists
        // one device and reports one disabled resource.
        assertEquals(1, ca.updateCoordResourcesFromServer(acc, pwd, GW, resources.subList(1, 2)));
        assertEquals(1, ca.getCoordDevicesFromServer(acc, pwd, GW).getDevices().size());
        assertEquals(1, ca.getCoordInfoFromServer(acc, pwd, GW).getCoord().getFNotEnableCount());

        assertEquals(1, ca.delCoordFromServer(acc, pwd, GW));
        // Removing GW clears its devices from the local table at once, without a login.
        assertEquals(0, ca.getCoordDevicesFromDB(GW).size());
        assertEquals(1, ca.delGHomaCoordFromServer(acc, pwd, "8C4A2F01"));
        // After delGHomaCoordFromServer, a delCoordFromServer for the same number returns 222.
        assertEquals(222, ca.delCoordFromServer(acc, pwd, "8C4A2F01"));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals(1, ca.getCoordsFromDB().size());
    }
}
