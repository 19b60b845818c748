/*
 * Consumer that takes JSON jobs from a shared blocking queue and runs each one against a
 * DataInventoryXML instance rooted at a per-store folder on external storage. A job's methodName
 * field selects, by reflection, a method declared on that class that takes one JSONObject, and the
 * whole job is passed to it. Jobs without methodName are taken from the queue and dropped.
 */
package com.brisaria.bata.app;

import android.os.Environment;

import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobProcessor implements Runnable {
	protected BlockingQueue<JSONObject> queue = null;
	protected DataInventoryXML inventory = null;
	static Class<?> dataInventoryClass = null;
    Logger logger = LoggerFactory.getLogger(JobProcessor.class);



	static
	{
		try
		{
			// If loading fails, the field stays null and processNextJob retries on the next job.
			dataInventoryClass = Class.forName(AppSettings.packageName+".DataInventoryXML");
		}
		catch(ClassNotFoundException ex)
		{
			ex.printStackTrace();
		}
	}

	public JobProcessor(BlockingQueue<JSONObject> queue, String storeID) {
		this.queue = queue;
		if(AppSettings.filesFolderName != null)
		{
			// For example, folder name files and store 12 give the path
			// external/Android/data/package/files/12.
			inventory = new DataInventoryXML(Environment.getExternalStorageDirectory().getPath()
					+"/Android/data/"+AppSettings.packageName+"/"+AppSettings.filesFolderName+"/"+storeID);
		}
		else
		{
			inventory = new DataInventoryXML(Environment.getExternalStorageDirectory().getPath()
					+"/"+storeID);
		}
	}

	private void processNextJob() throws InterruptedException {

		JSONObject jsonObject = queue.take();
		if (jsonObject.has("methodName"))
        {
		try
        {
            if (dataInventoryClass == null)
            {
                dataInventoryClass = Class.forName(AppSettings.packageName + ".DataInventoryXML");
            }
            // Invoke the DataInventoryXML method named by the job, passing the job itself
            Method method = dataInventoryClass.getDeclaredMethod(jsonObject.get("methodName").toString(), JSONObject.class);
            method.invoke(inventory, jsonObject);
        }catch (Exception e)
        {
           logger.error("Error while running the job's method "+jsonObject.opt("methodName"), e);
        }
        }
	}

	@Override
	public void run() {
		// An interrupt is only logged and the loop goes on, so this thread never ends by itself.
		while (true) {
			try
			{
				processNextJob();
			}
			catch (InterruptedException e)
			{
                logger.error("Error inside run of consumer "+e.getMessage());
			}
		}
	}
}
