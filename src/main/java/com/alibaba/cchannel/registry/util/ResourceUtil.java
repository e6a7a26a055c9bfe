/*
 * Converts HSF and HTTP resource descriptions to and from JSON text, and to and from UTF-8 bytes,
 * using the key names held in the constants. Parsing reads resourceType first to pick the subtype,
 * fills that subtype's fields, then fills the shared fields; serializing goes through the same two
 * stages. JSON errors in either direction are rethrown as IllegalStateException, so callers see
 * only unchecked exceptions.
 */
package com.alibaba.cchannel.registry.util;

import com.alibaba.cchannel.registry.enums.Type;
import com.alibaba.cchannel.registry.metainfo.Domain;
import com.alibaba.cchannel.registry.metainfo.HsfResource;
import com.alibaba.cchannel.registry.metainfo.HttpMethod;
import com.alibaba.cchannel.registry.metainfo.HttpResource;
import com.alibaba.cchannel.registry.metainfo.HttpTarget;
import com.alibaba.cchannel.registry.metainfo.Param;
import com.alibaba.cchannel.registry.metainfo.Resource;
import com.alibaba.cchannel.registry.metainfo.ResourceType;
import com.alibaba.cloud.channel.data.schema.ListSchema;
import com.alibaba.cloud.channel.data.schema.MapSchema;
import com.alibaba.cloud.channel.data.schema.PrimitiveSchema;
import com.alibaba.cloud.channel.data.schema.Schema;
import com.alibaba.cloud.channel.data.schema.SetSchema;
import com.alibaba.cloud.channel.data.schema.StructSchema;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import thrfit.org.apache.thrift.protocol.TStruct;

public abstract class ResourceUtil {

	private static final Charset utf8 = Charset.forName("utf-8");
	/**
	 * JSON key names shared by the reader and the writer; changing one changes the format in both
	 * directions.
	 */
	private static final String methodName = "methodName";
	private static final String interfaceName = "interfaceName";
	private static final String paramName = "name";
	private static final String paramType = "type";
	private static final String resourceId = "resourceId";
	private static final String resourceName = "resourceName";
	private static final String resourceType = "resourceType";
	private static final String version = "version";
	private static final String domain = "domain";
	private static final String created = "created";
	private static final String ip = "ip";
	private static final String port = "port";
	private static final String params = "params";
	private static final String paramSchemas = "paramSchemas";
	private static final String returnType = "returnType";
	private static final String timeout = "timeout";
	private static final String retry = "retry";
	private static final String rps = "rps";
	private static final String tps = "tps";
	private static final String httpMethod = "httpMethod";
	private static final String httpTarget = "httpTarget";
	private static final String isByte = "isByte";
	private static final String isSecure = "isSecure";
	private static final String url = "url";
	
	
	/**
	 * Rejects null explicitly; otherwise serializes through resourceToString and encodes the text
	 * as UTF-8.
	 */
	public static byte[] toByte(Resource service) {
		if (service == null) {
			throw new IllegalArgumentException("resource can not be null");
		}
		return resourceToString(service).getBytes(utf8);
	}
	
	public static Resource toResource(byte[] bytes) {
		return stringToResource(new String(bytes, utf8));
	}
	
	/**
	 * Parses a JSON array of resource objects into a map keyed by resource id. When two entries
	 * share an id, the later one replaces the earlier. Each element must be a JSON object, or the
	 * cast fails with ClassCastException.
	 */
	public static Map<Integer, Resource> stringToResources(String json) {
		Map<Integer, Resource> maps = new HashMap<Integer, Resource>();
		JSONArray array;
		try {
			array = NBSJSONArrayInstrumentation.init(json);
			for (int i = 0; i < array.length(); i++) {
				Resource resource = JSONObjectToService((JSONObject) array.get(i));
				maps.put(resource.getResourceId(), resource);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("parse json error : ", e);
		}
		return maps;
	}
	
	public static Resource stringToResource(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = NBSJSONObjectInstrumentation.init(json);
		} catch (JSONException e) {
			throw new IllegalStateException("parse json error : ", e);
		}
		return JSONObjectToService(jsonObject);
	}
	
	/**
	 * Builds a Resource from one JSON object. Keys read with getX are required, and a missing one
	 * raises JSONException, which is rethrown as IllegalStateException. Keys checked with has are
	 * optional and left unset when absent. An unknown resourceType or returnType name makes the
	 * enum valueOf throw IllegalArgumentException, which is not caught here.
	 */
	private static Resource JSONObjectToService(JSONObject json) {
		Resource resource = null;
		String rType;
			try {
				rType = json.getString(resourceType);
				ResourceType rt = ResourceType.valueOf(rType);
				switch (rt) {
				case HSF:
					HsfResource hsfResource = new HsfResource();
					hsfResource.setInterfaceName(json.getString(interfaceName));
					hsfResource.setMethodName(json.getString(methodName));
					hsfResource.setResourceType(rt);
					// For HSF, isByte is optional and isSecure is required; for HTTP below,
					// httpTarget is optional and isByte is required.
					if (json.has(isByte)) {
						hsfResource.setByte(json.getBoolean(isByte));
					}
					hsfResource.setSecure(json.getBoolean(isSecure));
					resource = (Resource)hsfResource;
					break;
				case HTTP:
					HttpResource httpResource = new HttpResource();
					httpResource.setHttpMethod(HttpMethod.valueOf(json.getString(httpMethod)));
					if (json.has(httpTarget)) {
						httpResource.setHttpTarget(HttpTarget.valueOf(json.getString(httpTarget)));
					}
					httpResource.setByte(json.getBoolean(isByte));
					httpResource.setUrl(json.getString(url));
					resource = (Resource)httpResource;
					break;
				default:
					throw new IllegalStateException("convert resource error");
				}
				// Without a domain key, the subtype fields already read are discarded and null is
				// returned, so callers must handle a null resource.
				if (!json.has(domain)) {
					return null;
				}
				// Domain.valueOf accepts any name, so domains outside the four predefined ones are
				// kept as given.
				resource.setDomain(Domain.valueOf(json.getString(domain)));
				resource.setResourceId(json.getInt(resourceId));
				resource.setResourceName(json.getString(resourceName));
				resource.setVersion(json.getString(version));
				if (json.has(ip)) {
					resource.setIp(json.getString(ip));
				}
				
				if (json.has(port)) {
					resource.setPort(json.getInt(port));
				}
				resource.setCreated(json.getLong(created));
				if (json.has(params)) {
					JSONArray array = json.getJSONArray(params);
					resource.setParams(toParams(array));
				}
				
				if (json.has(returnType)) {
					// The return schema is looked up from the returnType value.
					Type returnTyp = Type.valueOf(json.getString(returnType));
					Schema schema = getSchema(returnTyp);
					// getSchema returns null for types it does not map, and then the return type
					// is left unset.
					if (schema != null) {
						resource.setReturnType(schema);
					}
				}
				
				if (json.has(paramSchemas)) {
				}
				
				// retry, rps, timeout and tps are all required keys.
				resource.setResourceType(rt);
				resource.setRetry(json.getInt(retry));
				resource.setRps(json.getInt(rps));
				resource.setTimeout(json.getLong(timeout));
				resource.setTps(json.getInt(tps));
			} catch (JSONException e) {
				throw new IllegalStateException("parse json error : ", e);
			}
		return resource;
	}
	
	/**
	 * Maps a Type to a schema. Scalar types map to PrimitiveSchema constants, LIST and SET to
	 * collections of strings, MAP to string-to-string, and STRUCT to a schema over an empty
	 * TStruct; any other value yields null.
	 */
	private static Schema getSchema(Type type) {
		Schema schema = null;
		switch (type) {
		case BOOL:
			schema = PrimitiveSchema.BOOL;
			break;
		case STRING:
			schema = PrimitiveSchema.STRING;
			break;
		case SHORT:
			schema = PrimitiveSchema.I16;
			break;
		case LONG:
			schema = PrimitiveSchema.I32;
			break;
		case DOUBLE:
			schema = PrimitiveSchema.DOUBLE;
			break;
		case CHAR:
			schema = PrimitiveSchema.CHAR;
			break;
		case BYTE:
			schema = PrimitiveSchema.BYTE;
			break;
		case LIST:
			schema = new ListSchema(PrimitiveSchema.STRING);
			break;
		case SET:
			schema = new SetSchema(PrimitiveSchema.STRING);
			break;
		case MAP:
			schema = new MapSchema(PrimitiveSchema.STRING, PrimitiveSchema.STRING);
			break;
		case STRUCT:
			TStruct tStruct = new TStruct();
			schema = new StructSchema(tStruct);
			break;
		default:
			break;
		}
		return schema;
	}
	
	public static String resourceToString(Resource resource) {
		JSONObject jsonObject = resourceToJSONObject(resource);
		if (jsonObject instanceof JSONObject) {
			return NBSJSONObjectInstrumentation.toString(jsonObject);
		} else {
			return jsonObject.toString();
		}
	}
	
	/**
	 * Each array element becomes a Param in the same order. Name and type are copied only when
	 * present, so an empty object yields a Param with neither set.
	 */
	private static List<Param> toParams(JSONArray array) {
		List<Param> list = new ArrayList<Param>();
		for (int i = 0; i < array.length(); i++) {
			try {
				Param parameter = new Param();
				JSONObject json = (JSONObject) array.get(i);
				if (json.has(paramName)) {
					String name = json.getString(paramName);
					parameter.setName(name);
				}
				if(json.has(paramType)) {
					String type = json.getString(paramType);
					parameter.setType(type);
				}
				list.add(parameter);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return list;
	}
	
	/**
	 * Writes name and type for each Param in list order. With org.json, putting a null value
	 * removes the key, so a Param without a name is read back by toParams with its name unset.
	 */
	private static JSONArray paramsToJSONObject(List<Param> params) {
		JSONArray array = new JSONArray();
		
		try {
			for (Param p : params) {
				JSONObject json = new JSONObject();
				json.put(paramName, p.getName());
				json.put(paramType, p.getType());
				array.put(json);
			}
		}catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return array;
	}
	
	/**
	 * Writes the subtype fields, then the shared fields. Enum and Domain values are stored as
	 * objects and serialized through toString; Domain.toString returns the bare name, which
	 * Domain.valueOf reads back. Null values such as a missing ip leave their key out, which
	 * matches the has checks in the parser.
	 */
	private static JSONObject resourceToJSONObject(Resource resource) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			ResourceType rt = resource.getResourceType();
			switch (rt) {
			case HSF:
				HsfResource hsf = (HsfResource) resource;
				jsonObject.put(interfaceName, hsf.getInterfaceName());
				jsonObject.put(methodName, hsf.getMethodName());
				jsonObject.put(isSecure, hsf.isSecure());
				jsonObject.put(isByte, hsf.isByte());
				break;
			case HTTP:
				HttpResource http = (HttpResource) resource;
				jsonObject.put(httpMethod, http.getHttpMethod());
				jsonObject.put(httpTarget, http.getHttpTarget());
				jsonObject.put(isByte, http.isByte());
				jsonObject.put(url, http.getUrl());
				break;
			default:
				throw new IllegalStateException("can't convert resourceType");
			}
			
			jsonObject.put(domain, resource.getDomain());
			jsonObject.put(resourceId, resource.getResourceId());
			jsonObject.put(resourceName, resource.getResourceName());
			jsonObject.put(resourceType, resource.getResourceType());
			jsonObject.put(version, resource.getVersion());
			jsonObject.put(created, resource.getCreated());
			jsonObject.put(ip, resource.getIp());
			jsonObject.put(port, resource.getPort());
			// Params are written only when present; the parser treats that key as optional.
			if (resource.getParams() != null)
				jsonObject.put(params, paramsToJSONObject(resource.getParams()));
			jsonObject.put(timeout, resource.getTimeout());
			jsonObject.put(retry, resource.getRetry());
			jsonObject.put(rps, resource.getRps());
			jsonObject.put(tps, resource.getTps());
		} catch (JSONException e) {
			throw new IllegalStateException("parse json error : ", e);
		}
		return jsonObject;
	}
	
	/**
	 * Serializes a list, in its order, into a JSON array that stringToResources can read back into
	 * a map.
	 */
	public static String resourcesToString(List<Resource> services) {
		JSONArray array =  new JSONArray();
		for (Resource s :services) {
			JSONObject json = resourceToJSONObject(s);
			array.put(json);
		}
		if (array instanceof JSONArray) {
			return NBSJSONArrayInstrumentation.toString(array);
		} else {
			return array.toString();
		}
	}
	
	/**
	 * Gives the same output for a map, in the map's own iteration order; map keys are not written,
	 * since each resource carries its id.
	 */
	public static String resourcesToString(Map<Integer, Resource> services) {
		JSONArray array =  new JSONArray();
		for (Map.Entry<Integer, Resource> entry : services.entrySet()) {
			JSONObject json = resourceToJSONObject(entry.getValue());
			array.put(json);
		}
		if (array instanceof JSONArray) {
			return NBSJSONArrayInstrumentation.toString(array);
		} else {
			return array.toString();
		}
	}
}
