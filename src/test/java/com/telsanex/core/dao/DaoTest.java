/*
 * Each test builds DAOs on the Robolectric application context and stores records made by the
 * small helpers at the bottom. It then checks what the DAO reads back, including the order of
 * lists. The shared database instance is closed after every test.
 */
package com.telsanex.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telsanex.core.db.TelsaNexDatabase;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.UICustom;
import com.telsanex.core.model.User;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAOs storing and reading users, devices, rooms, scenes and UI customs through SQLiteTemplate.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        TelsaNexDatabase.getInstance(context).close();
    }

    @Test
    public void usersAreStoredUpdatedAndFoundByAccount() {
        UserDao dao = new UserDao(context);
        User user = new User();
        user.setFUserAccount("ann");
        user.setFPassword("HASH");
        user.setFName("Ann");
        dao.addUser(user);
        user.setFName("Ann B");
        // One changed row is expected: the account stored just above.
        assertEquals(1, dao.updateUser(user));

        assertEquals("Ann B", dao.queryUserByAccount("ann").getFName());
        // A DAO made without a context, and a lookup without an account, must return the same
        // stored user.
        assertEquals("HASH", new UserDao().queryUserByAccount().getFPassword());
        // An unknown account gives null, not an empty user.
        assertNull(dao.queryUserByAccount("bob"));
        assertEquals(1, dao.fetchAllUser().size());
    }

    @Test
    public void devicesOfARoomComeInRoomOrderAndIncompleteOnesAreNotStored() {
        DeviceDao dao = new DeviceDao(context);
        Device incomplete = device("D3", "R1", 1);
        // A device without a view type is the incomplete one the DAO is expected to skip.
        incomplete.setFViewType(null);
        // The count is of devices stored: three are given and two are kept.
        assertEquals(2, dao.addDevices(Arrays.asList(device("D1", "R1", 2), device("D2", "R1", 1), incomplete)));

        List<Device> devices = dao.queryDevicesByRoomNo("R1");
        // Lists come in ascending sequence: D2 has sequence 1 and D1 sequence 2, so D2 comes first
        // though it was added second.
        assertEquals("D2", devices.get(0).getFDeviceNo());
        assertEquals("D1", devices.get(1).getFDeviceNo());
        assertTrue(dao.isExistsViewTypeForRoom("R1", "01"));
        // Every helper device has view type 01, so 02 is absent for the room.
        assertFalse(dao.isExistsViewTypeForRoom("R1", "02"));

        Device d1 = dao.queryDeviceByDeviceNo("D1");
        d1.setFName("Lamp 2");
        dao.updateDevice(d1);
        assertEquals("Lamp 2", dao.queryDeviceByDeviceNo("D1").getFName());
        // With D3 never stored, deleting D2 leaves only D1.
        dao.deleteByDeviceNo("D2");
        assertEquals(1, dao.fetchAllDevice().size());
    }

    @Test
    public void roomsAndTheirScenesAreStoredAndRead() {
        RoomDao roomDao = new RoomDao(context);
        roomDao.addRooms(Arrays.asList(room("R1", "Hall", 2), room("R2", "Kitchen", 1)));
        Room hall = roomDao.queryObjectByRoomNo("R1");
        hall.setFName("Big hall");
        roomDao.updateRoom(hall);

        List<Room> rooms = roomDao.fetchAllRooms();
        // Rooms also sort by sequence: R2 (1) comes before R1 (2), and R1 keeps its updated name.
        assertEquals("R2", rooms.get(0).getFRoomNo());
        assertEquals("Big hall", rooms.get(1).getFName());

        PatternDao patternDao = new PatternDao(context);
        patternDao.addPatterns(Arrays.asList(pattern("P1", "R1", 2), pattern("P2", "R1", 1), pattern("P3", "R2", 1)));
        List<Pattern> patterns = patternDao.queryPatternsByRoomNo("R1");
        // P3 belongs to R2 and is left out, and P2 precedes P1 by sequence.
        assertEquals(2, patterns.size());
        assertEquals("P2", patterns.get(0).getFPatternNo());
        assertEquals("R2", patternDao.queryObjectByPatternNo("P3").getFBelongNo());
    }

    @Test
    public void uiCustomsAreFoundByDeviceViewTypeAndKey() {
        UICustomDao dao = new UICustomDao(context);
        dao.addUICustoms(Arrays.asList(custom("D1", "2"), custom("D1", "1"), custom("D2", "1")));

        List<UICustom> keys = dao.fetchDeviceViewTypeKeys("D1", "09");
        // Keys come in ascending order, 1 before 2, though 2 was added first.
        assertEquals("1", keys.get(0).getFKey());
        assertEquals("2", keys.get(1).getFKey());
        assertEquals("Key 2", dao.queryUICustomObject("D1", "09", "2").getFName());
        dao.deleteByDeviceNo("D1");
        // Deleting by device number removes D1's customs, so key 1 is gone.
        assertNull(dao.queryUICustomObject("D1", "09", "1"));
    }

    /**
     * The sequence feeds both the resource number and the order field; the view type is 01 and all
     * other fields are fixed.
     */
    private static Device device(String no, String roomNo, int seq) {
        Device device = new Device();
        device.setFDeviceNo(no);
        device.setFName("Lamp");
        device.setFRoomNo(roomNo);
        device.setFProductModel("M1");
        device.setFCoordSequence("C1");
        device.setFResourceNo(seq);
        device.setFResTypeCode("00001");
        device.setFViewType("01");
        device.setFDSeq(seq);
        return device;
    }

    private static Room room(String no, String name, int seq) {
        Room room = new Room();
        room.setFRoomNo(no);
        room.setFName(name);
        room.setFSeq(seq);
        return room;
    }

    private static Pattern pattern(String no, String roomNo, int seq) {
        Pattern pattern = new Pattern();
        pattern.setFPatternNo(no);
        pattern.setFType("1");
        pattern.setFName("Scene " + no);
        pattern.setFBelongNo(roomNo);
        pattern.setFSeq(seq);
        return pattern;
    }

    /**
     * Every custom has view type 09 and is named after its key, e.g. Key 2.
     */
    private static UICustom custom(String deviceNo, String key) {
        UICustom custom = new UICustom();
        custom.setFDeviceNo(deviceNo);
        custom.setFViewType("09");
        custom.setFKey(key);
        custom.setFName("Key " + key);
        return custom;
    }
}
