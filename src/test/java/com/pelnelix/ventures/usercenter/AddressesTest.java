/*
 * Exercises the address list and its editor against the server's "addresses" rows while logged in
 * as the reader. A new address is refused for a ten-digit mobile, then saved with a picked
 * district and the default switch on, which clears the default flag on the existing address.
 * Editing the older address back to default flips the flags again. Deleting after the confirmation
 * dialog leaves one row, both on the server and on screen.
 */
package com.pelnelix.ventures.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the member's addresses (from the screen's manifest entry): add with the region picker,
 * make default, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {

    @Before
    public void setUp() {
        Uc.start();
        Uc.login(Uc.READER, Uc.READER_PASSWORD);
    }

    /**
     * Linear scan by real_name; the first match wins, and null means no such row, which the delete
     * step waits for.
     */
    private static Map<String, Object> address(String realName) {
        for (Map<String, Object> a : Uc.table("addresses")) {
            if (realName.equals(a.get("real_name"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * The stored flag is read as a Number and widened to long, so any integer type compares equal
     * to 0 or 1. A missing name throws a NullPointerException here.
     */
    private static long isDefault(String realName) {
        return ((Number) address(realName).get("is_default")).longValue();
    }

    /**
     * Builds the editor from the intent the list actually started, so whatever extras the list
     * passed for an edit reach the screen.
     */
    private static UserAddressEditActivity editor(UserAddressSettingActivity list) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(UserAddressEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserAddressEditActivity.class, intent).setup().get();
    }

    @Test
    public void addAsDefaultEditAndDelete() {
        UserAddressSettingActivity list = Robolectric.buildActivity(UserAddressSettingActivity.class).setup().get();
        Uc.awaitText("张三");
        RecyclerView rows = list.findViewById(R.id.recycler_view);

        // add: a mobile of ten digits is refused before anything is sent
        Uc.tap(list.findViewById(R.id.add_address_tv));
        UserAddressEditActivity add = editor(list);
        Uc.type(add.findViewById(R.id.name), "李四");
        Uc.type(add.findViewById(R.id.mobile), "1390000000");
        Uc.tap(add.findViewById(R.id.save_tv));
        Uc.awaitText("请输入11位手机号");
        Uc.type(add.findViewById(R.id.mobile), "13900000003");
        Uc.tap(add.findViewById(R.id.district));
        // Confirming the picker with its positive button is enough to fill the district field, as
        // the next assert checks.
        Uc.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(((TextView) add.findViewById(R.id.district)).getText().toString().isEmpty());
        Uc.type(add.findViewById(R.id.details), "人民路8号");
        ((SwitchCompat) add.findViewById(R.id.default_switch)).setChecked(true);
        Uc.tap(add.findViewById(R.id.save_tv));
        Uc.await(add::isFinishing);
        // Saving a new default leaves exactly one default: the new address has 1 and the old one
        // has 0.
        assertEquals(1, isDefault("李四"));
        assertEquals(0, isDefault("张三"));
        Uc.await(() -> rows.getAdapter().getItemCount() == 2);

        // edit the other one back to default
        Uc.tap(Uc.row(rows, "张三").findViewById(R.id.tv_address_edit));
        UserAddressEditActivity edit = editor(list);
        assertEquals("中关村大街1号", ((TextView) edit.findViewById(R.id.details)).getText().toString());
        Uc.type(edit.findViewById(R.id.details), "中关村大街2号");
        ((SwitchCompat) edit.findViewById(R.id.default_switch)).setChecked(true);
        Uc.tap(edit.findViewById(R.id.save_tv));
        Uc.await(edit::isFinishing);
        assertEquals("中关村大街2号", address("张三").get("details"));
        // Editing the other address to default moves the flag back, so the two values swap again.
        assertEquals(1, isDefault("张三"));
        assertEquals(0, isDefault("李四"));
        Uc.await(() -> Uc.row(rows, "张三").findViewById(R.id.tv_address_default).getVisibility() == View.VISIBLE);

        // delete, after the confirmation
        Uc.tap(Uc.row(rows, "李四").findViewById(R.id.tv_address_delete));
        // The delete goes out only after the confirmation dialog's positive button.
        Uc.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Uc.await(() -> address("李四") == null);
        Uc.await(() -> rows.getAdapter().getItemCount() == 1);
        List<Map<String, Object>> left = Uc.table("addresses");
        // One address is left after the delete, and its edited details still show on screen.
        assertEquals(1, left.size());
        assertTrue(Uc.screen().contains("中关村大街2号"));
    }
}
