// Stand-in for the map host of Google Play services (not the real one): there are no Play services
// here, so the maps library's factories and GoogleMap get delegates that only record what the app
// hands them (markers, lines, camera moves) and draw nothing.
package pl.norvevia.next.mclient.stubs;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class MapHostStandIn {

    /** Lets BitmapDescriptorFactory and CameraUpdateFactory work as after MapsInitializer on a phone. */
    public static void install() {
        BitmapDescriptorFactory.zza(delegate(zze.class, null));
        CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, null));
    }

    /** A GoogleMap whose calls (name, first argument) are added to handedOver. */
    public static GoogleMap newMap(List<Object[]> handedOver) {
        return new GoogleMap(delegate(IGoogleMapDelegate.class, handedOver));
    }

    private static <T> T delegate(Class<T> type, List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (calls != null) {
                calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r.getName().endsWith("IObjectWrapper")) return ObjectWrapper.wrap(args == null ? new ArrayList<>() : args[0]);
            if (r.isInterface()) return delegate(r, calls);
            return null;
        }));
    }
}
