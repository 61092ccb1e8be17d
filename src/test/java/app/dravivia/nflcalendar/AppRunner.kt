package app.dravivia.nflcalendar

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import stubserver.StubServer
import java.lang.reflect.Method

/**
 * Robolectric as the app's host: the stand-in server runs and the app's hosts point at it, and the manifest's
 * content providers (androidx.startup's InitializationProvider) are installed before Application.onCreate,
 * as Android does; each test runs as a new process.
 */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    /**
     * Each test is a new process: a fresh sandbox, so the app's and libraries' static state starts anew.
     * The host and its one server stay outside the sandboxes.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("${method.declaringClass.name}#${method.name}")
            .doNotAcquireClass(AppRunner::class.java).doNotAcquireClass(Companion::class.java)
            .doNotAcquirePackage("stubserver")
            .build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        /**
         * One server for the JVM (the app reads its hosts once per class loader), or the one running at the
         * system property "server" ("http://127.0.0.1:8089/").
         */
        val server: StubServer? = System.getProperty("server").let { url ->
            if (url.isNullOrEmpty()) StubServer.start(0).also { it.properties().forEach(System::setProperty) }
            else null.also { StubServer.properties(url).forEach(System::setProperty) }
        }
    }
}
