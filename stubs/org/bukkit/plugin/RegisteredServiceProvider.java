package org.bukkit.plugin;

/**
 * Stand-in for a registered Bukkit service: its provider only.
 */
public class RegisteredServiceProvider<T> {
	private final T provider;

	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
