/*
 * Supplies the JasperReports font extensions registry by extending
 * SimpleFontExtensionsRegistryFactory; createRegistry only delegates to the parent, so behaviour
 * is unchanged.
 */
package com.alrito.pos.domain.reporting;

import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.engine.fonts.SimpleFontExtensionsRegistryFactory;
import net.sf.jasperreports.extensions.ExtensionsRegistry;

public class NamaJasperFontExtensionsRegistryFactory extends SimpleFontExtensionsRegistryFactory {

	@Override
	public ExtensionsRegistry createRegistry(String registryId, JRPropertiesMap properties) {
		return super.createRegistry(registryId, properties);
	}
}
