/*
 * Runs RoomAct against the cloud service. One test creates a room, renames it, fills it with
 * devices and free resources, reorders it and deletes it. The other loads a room's devices and
 * scenes, switches every device in it through one call and reloads to check the states.
 * addRoomFromServer writes the new room number back into the passed Room, and the later calls use
 * it.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.dao.RoomDao;
import com.telsanex.core.model.DelaySetting;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Resource;
import com.telsanex.core.model.Room;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** RoomAct against the cloud stand-in: rooms, what they hold, and the devices put in them. */
public class RoomActTest extends CloudTestBase {

    @Test
    public void addEditFillAndDeleteARoom() {
        RoomAct ra = new RoomAct(context);
        Room room = new Room();
        room.setFName("Study");
        room.setFFloor("2");
        room.setFIdentifyIcon("003");
        // Afterwards room.getFRoomNo() holds the number the service gave the room.
        assertEquals(1, ra.addRoomFromServer(acc, pwd, room));
        String no = room.getFRoomNo();
        room.setFName("Library");
        assertEquals(1, ra.updateRoomFromServer(acc, pwd, room));
        room.setFImageName("library.png");
        room.setFIsCustomImage("1");
        assertEquals(1, ra.updateRoomCustomImageFromServer(acc, pwd, room));
        // Reloading with 3113 leaves five rooms locally, with the new name and image.
        assertEquals(1, ra.getRoomsFromServer(acc, pwd, 3113));
        assertEquals(5, ra.getRoomsFromDB().size());
        assertEquals("Library", ra.getRoomFromDB(no).getFName());
        assertEquals("library.png", ra.getRoomFromDB(no).getFImage());

        Device air = new DeviceAct(context).getDeviceFromDB("dev-air");
        // After dev-air is added, the first free resource is named "Relay 2". Adding the free
        // resources brings the room to two devices, and the free list is then null.
        assertEquals(1, ra.addRoomDevicesFromServer(acc, pwd, no, Collections.singletonList(air), 1211));
        List<Resource> free = ra.getRoomAdditoryResources(acc, pwd, no).getResources();
        assertEquals("Relay 2", free.get(0).getFName());
        assertEquals(1, ra.addRoomDevicesFromServer(acc, pwd, no, free));
        assertEquals(2, ra.getRoomDevicesFromDB(no).size());
        assertNull(ra.getRoomAdditoryResources(acc, pwd, no).getResources());

        // The reversed room list is sent as the new order. After reloading, the new room comes
        // first.
        List<Room> rooms = new RoomDao(context).fetchAllRooms();
        Collections.reverse(rooms);
        assertEquals(1, ra.sortRoomsFromServer(acc, pwd, rooms));
        assertEquals(1, ra.getRoomsFromServer(acc, pwd));
        assertEquals(no, new RoomDao(context).fetchAllRooms().get(0).getFRoomNo());

        // Deleting the room removes it locally at once. After the login, its device dev-air is
        // back in room-all.
        assertEquals(1, ra.delRoomFromServer(acc, pwd, no));
        assertNull(ra.getRoomFromDB(no));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("room-all", new DeviceAct(context).getDeviceFromDB("dev-air").getFRoomNo());
    }

    @Test
    public void loadARoomAndSwitchItsDevicesOff() {
        RoomAct ra = new RoomAct(context);
        // Loading room-living stores six devices, one scene and a delay setting numbered ds-1.
        assertEquals(1, ra.getRoomDevicesAndPatternsFromServer(acc, pwd, "room-living"));
        assertEquals(6, ra.getRoomDevicesFromDB("room-living").size());
        assertEquals(1, ra.getRoomPatternsFromDB("room-living").size());
        assertEquals("ds-1", DelaySetting.listAll(DelaySetting.class).get(0).getSettingNo());

        // After this call and a reload, every device in the room reads state "0".
        assertEquals(1, ra.handleRoomAllDevices(acc, pwd, 1, "room-living", 1));
        assertEquals(1, ra.getRoomDevicesAndPatternsFromServer(acc, pwd, "room-living"));
        for (Device d : ra.getRoomDevicesFromDB("room-living")) {
            assertEquals("0", d.getFState());
        }
        // room-all loads eleven devices, and an unknown room number gives 202.
        assertEquals(1, ra.getRoomDevicesAndPatternsFromServer(acc, pwd, "room-all"));
        assertEquals(11, new DeviceAct(context).getAllDevices().size());
        assertEquals(202, ra.getRoomDevicesAndPatternsFromServer(acc, pwd, "no-such-room"));
    }
}
