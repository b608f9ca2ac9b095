/*
 * Hand-written dependency container. Each component holds a map of ready instances and may have a
 * parent. get walks from the child up to the root. Anything it doesn't find is built by reflection
 * from the bound implementation's @Inject constructor, with the arguments resolved by recursive
 * get calls, and then its @Inject fields are filled. The root holds the app-wide singletons, and
 * ActivityComponent adds the screen.
 */
package co.valmera.app.di;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.AppDataManager;
import data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import rx.SchedulerProvider;

/**
 * The app's wiring, by hand: the app-wide objects, the contracts bound to the classes that fill
 * them, and everything else built through its @Inject constructor. inject(target) fills a
 * screen's @Inject fields.
 */
public class AppComponent {
    /** Contract to implementation, as a Dagger module would bind them. */
    private static final Map<Class<?>, Class<?>> BINDINGS = new HashMap<>();

    static {
        // tutor home (HomePresenter) and upcoming fees (UpcomingFeePresenter)
        BINDINGS.put(tutorhome.HomeMvpPresenter.class, co.valmera.app.ui.tutor.home.HomePresenter.class);
        BINDINGS.put(upcomingfee.UpcomingFeeMvpPresenter.class, co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFeePresenter.class);
        // batch students and homework detail (StudentsPresenter, StudentHwDetailPresenter)
        BINDINGS.put(students.StudentsMvpPresenter.class, co.valmera.app.ui.tutor.batchdetails.students.StudentsPresenter.class);
        BINDINGS.put(homework.StudentHwMvpPresenter.class, co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwDetailPresenter.class);
        BINDINGS.put(createtest.CreateTestMvpPresenter.class, co.valmera.app.ui.tutor.createtest.CreateTestPresenter.class);
        BINDINGS.put(mvp.EditMarksMvpPresenter.class, co.valmera.app.ui.tutor.testdetails.editmarks.EditMarksPresenter.class);
        BINDINGS.put(testupdate.TestUpdateMvpPresenter.class, co.valmera.app.ui.tutor.testdetails.testupdate.TestUpdatePresenter.class);
        BINDINGS.put(selectitem.SelectItemMvpPresenter.class, co.valmera.app.ui.tutor.createbatch.selectitem.SelectItemPresenter.class);
        BINDINGS.put(selectstudents.StudentListMvpPresenter.class, co.valmera.app.ui.tutor.createbatch.selectstudents.StudentListPresenter.class);
        // chat window and recipient filters
        BINDINGS.put(co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersMvpPresenter.class,
                co.valmera.app.ui.common.chat.chatwindow.ShowAllFiltersPresenter.class);
        BINDINGS.put(coupon.MvpPresenter.class, coupon.CreateCouponPresenter.class);
    }

    /**
     * Null only for the root, which is where the lookup in get stops.
     */
    private final AppComponent parent;
    /**
     * Objects registered in this component; only these are shared, because get never stores what
     * it builds.
     */
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public AppComponent(ValmeraApplication application) {
        parent = null;
        instances.put(Application.class, application);
        instances.put(Context.class, application);
        instances.put(ValmeraApplication.class, application);
        // Created once here, so a lookup through any child returns this same data manager.
        instances.put(DataManager.class, new AppDataManager(application));
        instances.put(SchedulerProvider.class, new SchedulerProvider());
        instances.put(FirebaseMessaging.class, FirebaseMessaging.getInstance());
    }

    protected AppComponent(AppComponent parent) {
        this.parent = parent;
    }

    protected void provide(Class<?> type, Object instance) {
        instances.put(type, instance);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        // Checks this component and then each parent, so a child's entry hides the parent's entry
        // for the same type.
        for (AppComponent c = this; c != null; c = c.parent) {
            if (c.instances.containsKey(type)) return (T) c.instances.get(type);
        }
        // Every request for a CompositeDisposable gets a new one, so each object owns its own.
        if (type == CompositeDisposable.class) return (T) new CompositeDisposable();
        // A contract with no binding is built as its own class; get(HomeMvpPresenter) builds
        // HomePresenter, while an unbound concrete class builds itself.
        Class<?> implementation = BINDINGS.containsKey(type) ? BINDINGS.get(type) : type;
        try {
            Constructor<?> constructor = injectConstructor(implementation);
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            // Each parameter is resolved through get on this same component, so a constructor that
            // asks for Context gets the activity when called from an ActivityComponent.
            for (int i = 0; i < types.length; i++) args[i] = get(types[i]);
            constructor.setAccessible(true);
            T built = (T) constructor.newInstance(args);
            // Fields are filled after construction, so a constructor can't yet see its own @Inject
            // fields.
            inject(built);
            return built;
        } catch (ReflectiveOperationException e) {
            // A type with neither an @Inject constructor nor a no-argument constructor, such as an
            // unbound interface, ends up here.
            throw new IllegalStateException("Can't build " + type.getName(), e);
        }
    }

    private static Constructor<?> injectConstructor(Class<?> type) throws NoSuchMethodException {
        // An @Inject constructor is used if there is one; otherwise the declared no-argument one
        // is used, and a private one works too because get calls setAccessible.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.isAnnotationPresent(Inject.class)) return constructor;
        }
        return type.getDeclaredConstructor();
    }

    /** Fills every @Inject field of the target, its superclasses' included. */
    public void inject(Object target) {
        // Climbs up to but not including Object, so inherited @Inject fields are filled as well;
        // static fields are skipped.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Inject.class) || Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    // Values come from get on the component that inject was called on, so a screen
                    // injected through its ActivityComponent receives its own activity.
                    field.set(target, get(field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
