/*
 * Restores the pricing database from a gzip archive or from its backup copy. unzip inflates the
 * archive straight into the live database path, and unzipToBackupFile inflates it into the backup
 * path. copyFromBackup closes SolvaViaApp.pricingDbConn, overwrites the live file with the backup,
 * and reopens the connection. The streams are instance fields shared by both unzip methods, and
 * each method closes them in its finally block and reports success as a boolean instead of
 * throwing.
 */
package solvavia.vertrax.com.solvavia.database;

import android.os.Environment;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.GZIPInputStream;

public class Decompress {

	FileInputStream fin;
	FileOutputStream fout;
	GZIPInputStream zin;
	File sd = Environment.getExternalStorageDirectory();
	FileChannel src;
	FileChannel dest;


	private String _zipFile = PricingDB.ZIP_DB_PATH ;
	private String _location= PricingDB.DB_PATH;
	private String _backupLocation = PricingDB.BACKUP_DB_PATH;

	/*
	 * 
	 * unzip the ZIP file and write it as PricingDB.db
	 * Returns false if unzipping or closing the streams fails.
	 */
	public boolean unzip() {
		Log.i("DDPro-Service", "Decompress:unzip() ");

		try  {
			fin = new FileInputStream(_zipFile);
			// The archive is read as a gzip stream, not as a zip container with entries, so the
			// file at _zipFile must hold gzip data.
			zin = new GZIPInputStream(fin);
			fout = new FileOutputStream(_location);

			Log.i("DDPro-Service","DownloadPricingDb:downloadFile() ZIP");

			byte[] buffer = new byte[1024];

			int len1 = 0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the inflated data.
			while ((len1 = zin.read(buffer)) != -1) {
				fout.write(buffer, 0, len1);
			}
			// The finally block still runs after this return, and if closing any stream throws,
			// its return false replaces this true.
			return true;
		}catch(Exception e)
		{
			Log.e("DDPro-Service",e.getMessage(),e);
		}
		finally
		{
			try
			{
				if (zin != null) zin.close();
				if (fin != null) fin.close();
				if (fout != null) fout.close();
			}catch(Exception ex)
			{
				Log.e("DDPro-Service", "Decompress error. " + ex.getMessage());
				return false;
			}
		}
		// Reached only when opening or copying threw, after the exception has been logged.
		return false;
	}


	/*
	 * Unzips the pricing DB archive into the backup file.
	 * Returns false if unzipping or closing the streams fails.
	 */
	public boolean unzipToBackupFile()
	{
		Log.i("DDPro-Service","Decompress: unzip to backup file" );
		try  {
			//create backup
			File bakFile = new File(_backupLocation);
			bakFile.createNewFile(); 

			fin = new FileInputStream(_zipFile);
			zin = new GZIPInputStream(fin);
			fout = new FileOutputStream(_backupLocation);
			Log.i("DDPro-Service","Decompress:unzipToBackupFile() -  opened all streams");

			byte[] buffer = new byte[1024];

			int len1 = 0;
			Log.i("DDPro-Service","Decompress:unzipToBackupFile() - writing to backup file");
			while ((len1 = zin.read(buffer)) != -1) {
				fout.write(buffer, 0, len1);
			}
			Log.i("DDPro-Service","Decompress:unzipToBackupFile() - Successfull written to from ZIP to Backup");
			return true;

		}catch(Exception e)
		{
			Log.e("DDPro-Service",e.getMessage(),e);
		}
		finally
		{
			try
			{
				if (zin != null) zin.close();
				if (fin != null) fin.close();
				if (fout != null) fout.close();
			}catch(Exception ex)
			{
				Log.e("DDPro-Service", "Decompress error. " + ex.getMessage());
				return false;
			}
		}

		return false;
	}

	public boolean copyFromBackup() {
		FileChannel src = null;
		FileChannel dst = null;
		try 
		{

			if (!sd.canWrite()) 
			{
				Log.i("DDPro-Service","Decompress:copyFromBackup() - SD un-readable== " + Environment.getExternalStorageDirectory());
				// Throwing here skips the copy, but the finally block still tries to reopen the
				// connection.
				throw new Exception("SD un writable");
			}

			try
			{
				SolvaViaApp.pricingDbConn.releaseMemory();
				// The live database is closed before its file is replaced; a failed close is only
				// logged and the replacement goes ahead.
				SolvaViaApp.pricingDbConn.closeConnection();
			}catch(Exception e )
			{
				Log.e("DDPro-Service", "Decompress:copyFromBackup() - DB Close() failed before replace" );
			}

			
			File dbSrc = new File(PricingDB.DB_PATH);
			File backupPricingDB = new File(PricingDB.BACKUP_DB_PATH);
			
			// The old file is deleted and recreated empty, so the channel copy writes into a fresh
			// file of exactly the backup's size.
			if(dbSrc.exists()){
				dbSrc.delete();
			}
			dbSrc.createNewFile();
			src = new FileInputStream(backupPricingDB).getChannel();
			dst = new FileOutputStream(dbSrc).getChannel();

			Log.i("DDPro-Service","Decompress:copyFromBackup() - Opened Streams");
			Log.i("DDPro-Service","Decompress:copyFromBackup() - Transfering");
			
			dst.transferFrom(src, 0, src.size());
			Log.i("DDPro-Service","Decompress:copyFromBackup() - Transfering Complete");
			
			src.close();
			dst.close();
			
			Log.i("DDPro-Service","Decompress:copyFromBackup() - Successfull copied main pricing file from backup");
			return true;

		} 
		catch (Exception e)
		{
			Log.e("DDPro-Service", "Error", e);
		}
		finally
		{
			try
			{
				if (src != null) src.close();
				if (dst != null) dst.close();
				Log.i("DDPro-Service","Decompress:copyFromBackup(): Reopening pricingDB connections after copy from backup");
				// Runs whether or not the copy succeeded, so the connection is reopened even after
				// a failure; an exception here makes the method return false.
				SolvaViaApp.pricingDbConn.openConnection();
			}
			catch(Exception e)
			{
				Log.e("DDPro-Service","Decompress error. " + e.getMessage());
				return false;
			}
		}

		return false;

	}
}
