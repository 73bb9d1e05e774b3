/*
 * Fragment base that keeps a reference to its activity only when that activity implements the
 * empty FragmentHost marker, and drops it on detach. On detach it also nulls the superclass's
 * private child fragment manager field through reflection. Lookup or access failures are sent to
 * the Bugly crash reporter rather than thrown, so detaching never fails on them.
 */
package daily.horoscope.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment {

    public interface FragmentHost {

    }

    private FragmentHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentHost) {
            host = (FragmentHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        // Clear the private child fragment manager through reflection
        try {
            // The lookup depends on the support library's internal field name, and a renamed field
            // takes the NoSuchFieldException branch.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            CrashReport.postCatchedException(new Throwable("Horoscope reporter(NoSuchFieldException) : " + e.toString()));
        } catch (IllegalAccessException e) {
            CrashReport.postCatchedException(new Throwable("Horoscope reporter(IllegalAccessException) : " + e.toString()));
        }
    }
}
