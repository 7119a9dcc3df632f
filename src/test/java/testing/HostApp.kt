/*
 * Gives every Robolectric test a freshly started process: onCreate runs FacebookServices.install,
 * then resetProcess, then names the process, then reports a validated Wi-Fi network, then attaches
 * each manifest content provider, and only then runs App.onCreate. The order matters because the
 * providers and App.onCreate build their singletons on first use, so those must already be
 * cleared. resetProcess reaches private fields of the libraries and of AppDatabase through the
 * setStatic and setField helpers, and online works through Robolectric's ConnectivityManager
 * shadow.
 */
package testing

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import facebook.FacebookServices
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The test host's side of the app's start (robolectric.properties names it): Robolectric creates a
 * fresh Application for each test in one JVM, and it neither starts the manifest's content
 * providers before Application.onCreate (robolectric#8461) nor resets the libraries' process-wide
 * singletons. So this first drops what the previous test's process left (WorkManager, App Startup,
 * the process lifecycle, EventBus, AppCompat's activity delegates, Firebase, the view models'
 * factory, the database), then starts the providers as Android does, then runs the app's own
 * App.onCreate.
 */
class HostApp : App() {
    override fun onCreate() {
        // Facebook's servers, which its SDK calls from the app's start on, are the stand-in's.
        FacebookServices.install()
        // This runs before anything reads these singletons, because the providers attached below
        // and App.onCreate would otherwise get instances that are bound to the previous test's
        // Application.
        resetProcess()
        // Android names the app's process after its package (Robolectric leaves it unset), and
        // WorkManager runs work only in that default process.
        applicationInfo.processName = packageName
        // This is set before the providers and App.onCreate run, so any work queued during the
        // app's start already finds the network connected and validated.
        online()
        // GET_PROVIDERS fills info.providers from the manifest; it is null when the app declares
        // no provider, which is why the calls that follow are safe calls.
        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS)
        // Providers with a higher initOrder start first. For example, providers with initOrder 5
        // and 0 are attached in that order. sortedByDescending is stable, so providers with equal
        // values keep their manifest order.
        info.providers?.sortedByDescending { it.initOrder }?.forEach {
            // Each provider needs a no-argument constructor. attachInfo binds the provider to this
            // Application and runs its onCreate, as the platform does when it starts a process.
            val provider = Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(this, it)
        }
        // The app's own start runs last, so it sees a clean process whose providers are already in
        // place.
        super.onCreate()
    }

    /**
     * Each step clears a value by its private field name. If a library renames such a field,
     * getDeclaredField throws NoSuchFieldException, and every test then fails at start.
     */
    private fun resetProcess() {
        setStatic(AppInitializer::class.java, "sInstance", null)
        // WorkManager keeps a default instance and a delegated instance. Both are cleared so that
        // WorkManager.getInstance cannot return the previous test's instance, which is bound to
        // its database and context.
        setStatic(WorkManagerImpl::class.java, "sDefaultInstance", null)
        setStatic(WorkManagerImpl::class.java, "sDelegatedInstance", null)
        // Without this, the previous test's subscribers would stay registered on
        // EventBus.getDefault() and would receive this test's events.
        setStatic(EventBus::class.java, "defaultInstance", null)
        // Holds the Application that AndroidViewModels are created with.
        setStatic(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        // AppCompat keeps the delegates of the activities it knows, to recreate them on a night-mode change.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // This is Firebase's public test hook: it drops every FirebaseApp, so the provider started
        // below can initialize the default app again.
        FirebaseApp.clearInstancesForTest()
        // FirebaseMessaging holds its store in a static field, so the store is dropped together
        // with the apps.
        setStatic(FirebaseMessaging::class.java, "store", null)
        // ProcessLifecycleOwner is one object for the whole JVM, so it is reset field by field
        // rather than replaced. A new LifecycleRegistry starts at INITIALIZED. The counters go to
        // zero, and both flags are set as when no activity is shown, so this test's first activity
        // moves the process to STARTED and RESUMED again.
        val owner = ProcessLifecycleOwner.get()
        setField(owner, "registry", LifecycleRegistry(owner))
        setField(owner, "startedCounter", 0)
        setField(owner, "resumedCounter", 0)
        setField(owner, "pauseSent", true)
        setField(owner, "stopSent", true)
        // databaseLazy backs AppDatabase.getInstance. If it was never initialized, nothing needs
        // resetting, because the next read opens the database for this test.
        val lazy = AppDatabase::class.java.getDeclaredField("databaseLazy").apply { isAccessible = true }.get(null) as Lazy<*>
        // The open database is closed before it is dropped, so the previous test's connections do
        // not stay open.
        if (lazy.isInitialized()) {
            (lazy.value as AppDatabase).close()
            // Writing the Kotlin runtime's UNINITIALIZED_VALUE marker into _value makes the Lazy
            // empty again. The Lazy clears its initializer after first use, so
            // AppDatabase.DatabaseInitializer is put back to run on the next read.
            setField(lazy, "_value", Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
            setField(lazy, "initializer", AppDatabase.DatabaseInitializer)
        }
    }

    /** The device is online as WorkManager's network constraint asks: Robolectric's network is not validated. */
    private fun online() {
        // The capabilities built here mark the network as Wi-Fi with internet access, and as
        // validated.
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // They are attached to the active network, which is the one the app's connectivity queries
        // ask about.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * A null receiver makes set write the static field. Both helpers make the field accessible
     * first, which private fields need.
     */
    private fun setStatic(type: Class<*>, name: String, value: Any?) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    /**
     * getDeclaredField looks only at the runtime class itself and not at its superclasses, so
     * target's class must be the one that declares the field.
     */
    private fun setField(target: Any, name: String, value: Any?) =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
}
