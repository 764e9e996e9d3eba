package com.selrilia.smartshop.utilities;

public class PlayerConfig
{
	public static final String API_KEY = "xxxxx"; // Enter an developer Key

	/**
	 * Package-private and empty, because the member is static and used without an instance.
	 */
	PlayerConfig()
	{
		// Empty

	}

}
