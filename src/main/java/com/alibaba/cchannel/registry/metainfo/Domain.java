/*
 * Named domain value with four predefined instances. valueOf makes a new instance for any name
 * rather than looking one up, so instances must be compared with equals and hashCode, which use
 * only the name.
 */
package com.alibaba.cchannel.registry.metainfo;

public class Domain {
	
	private String name;
	
	public Domain(String name){
		this.name = name;
	}
	
	public static Domain taobao = new Domain("taobao");
	public static Domain alipay = new Domain("alipay");
	public static Domain aliyun = new Domain("aliyun");
	public static Domain ccp = new Domain("ccp");
	
	/**
	 * Filled in the static block below; the named fields above are set first because static
	 * initializers run in textual order. values() and baseDomains() both return this same array.
	 */
	public static Domain[] domains = new Domain[4];
	static {
		domains[0] = taobao;
		domains[1] = alipay;
		domains[2] = aliyun;
		domains[3] = ccp;
	}
	
	public static Domain valueOf(String name) {
		return new Domain(name);
	}
	
	public static Domain[] values() {
		return domains;
	}
	
	public static Domain[] baseDomains() {
		return domains;
	}
	
	public String name() {
		return name;
	}
	
	public String toString() {
		return name;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Domain other = (Domain) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
}
