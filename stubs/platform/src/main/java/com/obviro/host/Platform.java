/*
 * Stand-in for the platform application server: the start of the program. It does what the
 * platform does at boot: reads its settings, builds the Hibernate SessionFactory over the @Entity
 * classes on the classpath, calls every IBootstrapListener, serves every @Path resource over HTTP
 * with Jersey and runs tasks in a thread pool.
 *
 * Settings (JVM properties): nfv.http.host (127.0.0.1), nfv.http.port (8080),
 * nfv.db.url (jdbc:h2:./data/nfv-mano).
 */
package com.obviro.host;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.persistence.Entity;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

import org.apache.log4j.Logger;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.hibernate.SessionFactory;
import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.PhysicalNamingStrategyStandardImpl;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;

import com.obviro.core.config.IBootstrapListener;
import com.obviro.core.persistence.hibernate.PersistenceService;

public final class Platform {
	private static final Logger LOG = Logger.getLogger(Platform.class);
	private static final String BASE_PACKAGE = "com/obviro/";

	private static SessionFactory sessionFactory;
	private static ExecutorService taskPool;
	private static HttpServer server;
	private static List<Class<?>> classes;

	private Platform() {
	}

	public static void main(String[] args) throws Exception {
		start();
		LOG.info("NFV-MANO Services started on " + baseUri());
		Thread.currentThread().join();
	}

	public static URI baseUri() {
		return URI.create("http://" + System.getProperty("nfv.http.host", "127.0.0.1") + ":"
				+ System.getProperty("nfv.http.port", "8080") + "/");
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		sessionFactory = buildSessionFactory(System.getProperty("nfv.db.url", "jdbc:h2:./data/nfv-mano"));
		int threads = Integer.getInteger("nfv.task.threads", 8);
		taskPool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			protected void afterExecute(Runnable r, Throwable t) {
				PersistenceService.endThread();
			}
		};
		for (IBootstrapListener l : ServiceLoader.load(IBootstrapListener.class))
			l.bootstrapPerformed(IBootstrapListener.BootstrapType.SERVER);
		ResourceConfig rc = new ResourceConfig().register(JacksonFeature.class).register(new ContainerResponseFilter() {
			@Override
			public void filter(ContainerRequestContext request, ContainerResponseContext response) {
				PersistenceService.endThread();
			}
		});
		for (Class<?> c : classes())
			if (c.isAnnotationPresent(Path.class))
				rc.register(c);
		server = GrizzlyHttpServerFactory.createHttpServer(baseUri(), rc, false);
		// Some DELETE calls carry a body (the VIMs to undeploy an image from).
		server.getServerConfiguration().setAllowPayloadForUndefinedHttpMethods(true);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.shutdownNow();
		if (taskPool != null)
			taskPool.shutdownNow();
		if (sessionFactory != null)
			sessionFactory.close();
		server = null;
	}

	public static SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public static ExecutorService getTaskPool() {
		return taskPool;
	}

	private static SessionFactory buildSessionFactory(String url) {
		Configuration cfg = new Configuration()
				.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
				.setProperty("hibernate.connection.url", url)
				.setProperty("hibernate.connection.username", "sa")
				.setProperty("hibernate.connection.password", "")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.hbm2ddl.auto", "update")
				.setProperty("hibernate.auto_quote_keyword", "true")
				.setProperty("hibernate.current_session_context_class", "thread");
		cfg.setPhysicalNamingStrategy(new PlatformNamingStrategy());
		for (Class<?> c : classes())
			if (c.isAnnotationPresent(Entity.class))
				cfg.addAnnotatedClass(c);
		return cfg.buildSessionFactory();
	}

	/**
	 * The platform's names of tables and columns: a camel-case name is written with underscores,
	 * in lower case ("descriptorId" is the column descriptor_id, "nfv_nsr_virtualLinks" the table
	 * nfv_nsr_virtual_links), as the components' own SQL names them.
	 */
	static final class PlatformNamingStrategy extends PhysicalNamingStrategyStandardImpl {
		private static final long serialVersionUID = 1L;

		@Override
		public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment context) {
			return underscored(name);
		}

		@Override
		public Identifier toPhysicalColumnName(Identifier name, JdbcEnvironment context) {
			return underscored(name);
		}

		private static Identifier underscored(Identifier name) {
			if (name == null)
				return null;
			StringBuilder b = new StringBuilder(name.getText().replace('.', '_'));
			for (int i = 1; i < b.length() - 1; i++)
				if (Character.isLowerCase(b.charAt(i - 1)) && Character.isUpperCase(b.charAt(i))
						&& Character.isLowerCase(b.charAt(i + 1)))
					b.insert(i++, '_');
			return Identifier.toIdentifier(b.toString().toLowerCase(java.util.Locale.ROOT), name.isQuoted());
		}
	}

	/** The project's classes on the classpath, found by walking its folders and jars. */
	public static synchronized List<Class<?>> classes() {
		if (classes != null)
			return classes;
		List<String> names = new ArrayList<String>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File f = new File(entry);
			if (f.isDirectory())
				walk(f, f.getPath().length() + 1, names);
			else if (f.getName().endsWith(".jar"))
				try (JarFile jar = new JarFile(f)) {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
						names.add(e.nextElement().getName());
				} catch (IOException e) {
					LOG.warn("Cannot read " + f, e);
				}
		}
		classes = new ArrayList<Class<?>>();
		ClassLoader cl = Platform.class.getClassLoader();
		for (String n : names)
			if (n.startsWith(BASE_PACKAGE) && n.endsWith(".class") && !n.contains("$"))
				try {
					classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, cl));
				} catch (Throwable t) {
					LOG.debug("Skipped " + n + ": " + t);
				}
		return classes;
	}

	private static void walk(File dir, int root, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			if (f.isDirectory())
				walk(f, root, names);
			else
				names.add(f.getPath().substring(root).replace(File.separatorChar, '/'));
	}
}
