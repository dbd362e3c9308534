/*
 * Wraps one shared Jackson 1 ObjectMapper. It writes values as JSON text, reads text into trees,
 * and maps an array node to a typed list.
 */
package com.velvemex.wutong.parser;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonManager {
	/**
	 * Reply fields that the model class lacks are skipped instead of failing the whole mapping.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String writeMap2Json(Object value)
			throws JsonGenerationException, JsonMappingException, IOException {
		return mapper.writeValueAsString(value);
	}

	public static JsonNode readJson(String json) throws IOException {
		// Malformed text throws an IOException, which the receivers catch.
		return mapper.readTree(json);
	}

	/**
	 * The array's elements as objects of the class; anything but an array gives an empty list.
	 */
	public static <T> List<T> readList(JsonNode node, Class<T> type) throws IOException {
		List<T> list = new ArrayList<T>();
		if (node != null && node.isArray()) {
			for (JsonNode element : node) {
				// One element that cannot be mapped throws, and the list built so far is lost.
				list.add(mapper.readValue(element, type));
			}
		}
		return list;
	}
}
