// Stand-in for a plugin's configuration: the values of a YAML file, read by dotted path.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	final Object root;

	public FileConfiguration(File file) {
		// A missing file throws here, while Bukkit's loader leaves the configuration empty.
		try (InputStream in = Files.newInputStream(file.toPath())) {
			root = new Yaml().load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List) {
			for (Object value : (List<?>) values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}
}
