package com.soltaren.impronto.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;

public class ConfigurationTest {

	private final Configuration saved = Configuration.getConfiguration();

	@After
	public void restore() {
		Configuration.setConfiguration(saved);
		System.clearProperty("impronto.test.key");
	}

	@Test
	public void propertyLinesOverSystemPropertiesOverDefaults() {
		System.setProperty("impronto.test.key", "from system");
		Configuration conf = new PropertyConfiguration(new ByteArrayInputStream(
				"name: demo\r\nimpronto.link.timeout:500\nname:later\n".getBytes()));
		assertEquals("later", conf.getProperty("name"));
		assertEquals("500", conf.getProperty("impronto.link.timeout"));
		assertEquals("from system", conf.getProperty("impronto.test.key"));
		assertEquals("11", conf.getProperty("bluetooth.inquiry.time"));
		assertNull(conf.getProperty("unknown"));

		Configuration.setConfiguration(conf);
		Configuration chained = new PropertyConfiguration(new ByteArrayInputStream("x:1\n".getBytes()));
		assertEquals("1", chained.getProperty("x"));
		assertEquals("later", chained.getProperty("name"));
	}
}
