package com.quamedex.webservices;

import com.quamedex.utils.ApiConstants;

public class GatewayXMLParser extends XMLParser {

	public GatewayXMLParser() {
	}

	@Override
	protected String getServiceUrl() {
		return System.getProperty("evvanix.gatewayUrl", ApiConstants.gatewayProdUrl);
	}

	// The card gateway takes the GatewayRequest document as it is, no SOAP envelope
	@Override
	public String getXmlFromUrl(String requestXml, String operationName) {
		return post(getServiceUrl(), requestXml, "text/xml; charset=utf-8", null);
	}
}
