/*
 * Static file helpers used by the plugin. They list a directory in name order, read text lines and
 * images in that order, and load compiled variable classes from Main.var_dir. getDataFolder
 * returns the proxy's plugins folder itself.
 */
package com.Rendavia.ultimateAnimMOTD;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.md_5.bungee.api.ProxyServer;

public class Methods
{
	public static File getDataFolder()
	{
		return ProxyServer.getInstance().getPluginsFolder();
	}
	
	public static File[] listSorted(File dir)
	{
		// listFiles gives null for a missing path or a plain file, and Arrays.sort then throws
		// NullPointerException.
		File[] files = dir.listFiles();
		// Files sort by path name, so "frame10.png" comes before "frame2.png".
		Arrays.sort(files);
		return files;
	}
	
	public static List<String> readLines(File file) throws Exception
	{
		return Files.readAllLines(file.toPath());
	}
	
	public static List<BufferedImage> readImages(File dir) throws Exception
	{
		List<BufferedImage> images = new ArrayList<>();
		// ImageIO.read returns null for a file it cannot decode, and that null is added to the
		// list as it stands.
		for(File file : listSorted(dir)) images.add(ImageIO.read(file));
		return images;
	}
	
	public static List<Class<?>> getVariables() throws Exception
	{
		List<Class<?>> variables = new ArrayList<>();
		// Each call makes a new loader. Main's loader is its parent, so variable classes can use
		// the plugin's classes.
		ClassLoader loader = new URLClassLoader(new URL[] {Main.var_dir.toURI().toURL()}, Main.class.getClassLoader());
		// The class name is the file name minus ".class", so "Greeting.class" loads class
		// "Greeting" from the default package.
		for(File file : listSorted(Main.var_dir)) if(file.getName().endsWith(".class")) variables.add(loader.loadClass(file.getName().replace(".class", "")));
		return variables;
	}
}
