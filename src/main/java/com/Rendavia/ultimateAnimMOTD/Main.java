/*
 * Sets the plugin up when the proxy enables it. It first replaces BungeeCord's SERVER_CHILD
 * channel initializer with a ConnectionReplacement bound to this plugin. It then creates the data
 * folders and text files if they are missing and reads them into public static fields that other
 * classes read later: MOTD lines, player count templates, player-list frames, variables and icon
 * images. Any exception is printed and ends the loading at that point.
 */
package com.Rendavia.ultimateAnimMOTD;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.netty.PipelineUtils;
import sun.misc.Unsafe;

public class Main extends Plugin
{
	/**
	 * Parsed config.yml, which stays null until onEnable reaches the load call.
	 */
	public static Configuration configuration;
	public static List<Class<?>> variables;
	public static List<String> motd1 = new ArrayList<>();
	public static List<String> motd2 = new ArrayList<>();
	public static List<String> pcount = new ArrayList<>();
	/**
	 * Each inner list is one player-list frame, holding one entry per line of its file.
	 */
	public static List<List<String>> lists = new ArrayList<>();
	public static List<BufferedImage> frames = new ArrayList<>();
	public static File dir;
	public static File var_dir;
	public static File icon_dir;
	public static File motdline1;
	public static File motdline2;
	public static File playerlistframes;
	public static File playercount;
	
	@Override
	public void onEnable()
	{
		// A failure at any step jumps to the catch below and skips every later step, so statics
		// such as configuration or variables can stay null.
		try
		{
			// Swap BungeeCord's channel initializer for our own
			setStaticFinalValue(PipelineUtils.class.getDeclaredField("SERVER_CHILD"), new ConnectionReplacement(this));
			dir = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//");
			// mkdir creates only the last path level, so the parent folder has to exist before its
			// subfolders are made below.
			if(!dir.exists()) dir.mkdir();
			var_dir = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//variables//");
			if(!var_dir.exists()) var_dir.mkdir();
			icon_dir = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//server-icon-frames//");
			if(!icon_dir.exists()) icon_dir.mkdir();
			motdline1 = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//motd_line1.txt");
			if(!motdline1.exists()) motdline1.createNewFile();
			motdline2 = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//motd_line2.txt");
			if(!motdline2.exists()) motdline2.createNewFile();
			playerlistframes = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//player-list-frames//");
			if(!playerlistframes.exists()) playerlistframes.mkdir();
			// Creating an empty 1.txt gives the frames folder at least one file on the first run.
			File firstFrame = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//player-list-frames//1.txt");
			if(!firstFrame.exists()) firstFrame.createNewFile();
			playercount = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//player_count.txt");
			if(!playercount.exists()) playercount.createNewFile();
			File file = new File(Methods.getDataFolder().getPath() + "//UltimateAnimMOTD//config.yml");
			// The bundled default is copied only when no config exists, so edited settings survive
			// restarts.
			if(!file.exists())
			{
				try
				{
					try(InputStream in = getResourceAsStream("config.yml"))
					{
						Files.copy(in, file.toPath());
					}
				}
				catch(IOException e)
				{
					// A failed copy is only printed, and loading continues with the next step.
					e.printStackTrace();
				}
			}
			configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "config.yml"));
			variables = Methods.getVariables();
			motd1 = Methods.readLines(motdline1);
			motd2 = Methods.readLines(motdline2);
			pcount = Methods.readLines(playercount);
			// An empty player_count.txt falls back to a single template with %COUNT% and %MAX% in
			// gray, separated by a dark gray slash.
			if(pcount.isEmpty()) pcount.add(ChatColor.GRAY + "%COUNT%" + ChatColor.DARK_GRAY + "/" + ChatColor.GRAY + "%MAX%");
			File[] listOfFiles = Methods.listSorted(playerlistframes);
			// Only regular files become frames, in name order, and subdirectories are ignored.
			for(int i = 0; i < listOfFiles.length; i++)
			{
				if(listOfFiles[i].isFile()) lists.add(Methods.readLines(listOfFiles[i]));
			}
			// With no frame files, one frame holding a single space is added, so a successful run
			// never leaves lists empty.
			if(lists.isEmpty())
			{
				List<String> list = new ArrayList<>();
				list.add(" ");
				lists.add(list);
			}
			frames = Methods.readImages(icon_dir);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
	}
	
	// Writes the static final field through sun.misc.Unsafe, which ignores the final modifier
	private void setStaticFinalValue(Field field, Object newValue) throws Exception
	{
		// theUnsafe is a private static instance, so setAccessible is needed before reading it.
		Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Unsafe unsafe = (Unsafe) unsafeField.get(null);
		// staticFieldBase and staticFieldOffset locate the field's static slot, and putObject
		// stores the new value there.
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), newValue);
	}
}
