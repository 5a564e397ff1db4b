/*
 * Copies the transaction and state database files into the backup directory under timestamped
 * names, and deletes backups whose leading date is more than 15 days old. Both backup methods
 * build their names with createDBBackupName, and cleanBackups reads the date back from the first
 * space-separated token of that name. The two must therefore keep the same date format and the
 * space separators. Failures are logged and not thrown to the caller.
 */
package solvavia.vertrax.com.solvavia.database;

import android.os.Environment;
import android.util.Log;

import solvavia.vertrax.com.solvavia.SolvaViaApp;
import solvavia.vertrax.com.solvavia.utility.DateTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BackupDB {

	File sd = Environment.getExternalStorageDirectory();
	final String BACKUP_DB_PATH = SolvaViaApp.VX_BACK_DB_PATH;

	public void createTransactionDbBackup()
	{
		String currentTransactionDBPath;
		String backupDBName = createDBBackupName("TransactionDB.db");
		try
		{
			if (sd.canWrite())
			{
				currentTransactionDBPath = TransactionConnect.DATABASE_NAME;
				File transactionDBSrc = new File(currentTransactionDBPath);
				File backupDir = new File(BACKUP_DB_PATH);
				File backupTransactionDB = new File(backupDir, backupDBName);
				// The destination file is created before the source is checked, so a missing
				// source database still leaves an empty backup file with this name.
				backupTransactionDB.createNewFile();
				if(transactionDBSrc.exists())
				{
					try (FileChannel src = new FileInputStream(transactionDBSrc).getChannel();
						 FileChannel dst = new FileOutputStream(backupTransactionDB).getChannel())
					{
						// Copies the whole file from position 0 in one channel transfer, and
						// try-with-resources closes both channels even if the transfer throws.
						dst.transferFrom(src, 0, src.size());
					}
				}
			}
		}catch(Exception e)
		{
			Log.e("DDPro",e.getMessage(),e);
		}
	}

	public void createStateDbBackup()
	{
		String currentStateDBPath;
		String backupDBName = createDBBackupName("StateDB.db");
		try 
		{       
			if (sd.canWrite()) 
			{
				currentStateDBPath = StateDB.DATABASE_NAME;
				File currentStateDBsrc = new File(currentStateDBPath);
				File backupDir = new File(BACKUP_DB_PATH);
				File backupStateDB = new File(backupDir, backupDBName);
				backupStateDB.createNewFile();
				if(currentStateDBsrc.exists())
				{
					try (FileChannel src = new FileInputStream(currentStateDBsrc).getChannel();
						 FileChannel dst = new FileOutputStream(backupStateDB).getChannel())
					{
						dst.transferFrom(src, 0, src.size());
					}
				}
			}
		} catch (Exception e) {
			Log.e("DDPro",e.getMessage(),e);
		}
	}
	
	public void cleanBackups()
	{
		File backupDir = new File(SolvaViaApp.VX_BACK_DB_PATH);
		File[] backupList = backupDir.listFiles();
		// listFiles() returns null when the backup directory does not exist
		if (backupList == null)
		{
			return;
		}
		try
		{
			SimpleDateFormat curFormater;
			Date dateObj;
			for(File backup : backupList)
			{
				String backupName = backup.getName();
				String[] backupNameArray = backupName.toString().split(" ");
				// Names with no space, such as PricingDB_Backup.db in the same directory, are
				// logged and skipped instead of being parsed as dates.
				if(backupNameArray.length > 1)
				{
					curFormater = DateTimeUtils.getDBBackUpDateSimpleDateFormat();
					dateObj = curFormater.parse(backupNameArray[0]);
					Calendar c  = Calendar.getInstance();
					// The cutoff is now minus 15 days and is recomputed for each file, so a backup
					// dated 20 days ago is deleted and one dated 10 days ago is kept.
					c.add(Calendar.DATE, -15);
					if(dateObj.before(c.getTime())){
						File delFile = new File(backup.toString());
						delFile.delete();
					}
				}
				else{
					Log.i("DDPro","BackupDB.cleanBackups() - Invalid file name: "+ backupName);
				}
			}
		}
		catch(ParseException e)
		{
			Log.e("DDPro",e.getMessage(),e);
		}
	}

	
	private String createDBBackupName(String dbName)
	{
		String backupDBName = "";
		try
		{
			Date backupDate = new Date();
			SimpleDateFormat sdf;
			sdf = DateTimeUtils.getDBBackUpDateSimpleDateFormat();
			backupDBName = sdf.format(backupDate)+" "+DateTimeUtils.timeFormatterReplaceColon(DateTimeUtils.timeFormatter(backupDate))+" "+dbName;
		}
		catch(Exception e)
		{
			Log.e("DDPro",e.getMessage(),e);
		}
		return backupDBName;
	}
}
