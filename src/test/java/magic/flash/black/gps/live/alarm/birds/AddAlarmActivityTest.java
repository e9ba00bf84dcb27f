package magic.flash.black.gps.live.alarm.birds;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddAlarmActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Work.track();
    }

    @Test
    public void typingAnAddressSuggestsThePlacesThatHoldIt() throws Exception {
        AddAlarmActivity activity = Robolectric.buildActivity(AddAlarmActivity.class).setup().get();
        AutoCompleteTextView address = (AutoCompleteTextView) activity.findViewById(R.id.address);
        for (char c : "pARi".toCharArray())
            address.append(String.valueOf(c));
        Work.settle();
        ListAdapter suggestions = address.getAdapter();
        assertEquals(2, suggestions.getCount());
        assertEquals("Eiffel Tower, Paris, France", suggestions.getItem(0));
        assertEquals("Louvre Museum, Paris, France", suggestions.getItem(1));
    }
}
