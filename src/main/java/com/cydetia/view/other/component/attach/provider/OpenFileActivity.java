/*
 * Shows a downloaded attachment's name and size and, on tap, hands the local file to another app
 * through an ACTION_VIEW intent, using the MIME type from FileUtil.getMIMEType.
 */
package com.cydetia.view.other.component.attach.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.drarenor.img.cloud.alibaba.R;

import java.io.File;

public class OpenFileActivity extends Activity {
	private Context mContext;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_openfile);
		mContext = this;

		Bundle getAllBundle = this.getIntent().getExtras();

		String fileId = getAllBundle.getString("fileId");
		String filePath = getAllBundle.getString("filePath");
		String fileName = getAllBundle.getString("fileName");
		int fileSize = getAllBundle.getInt("fileSize");
		final TextView file_name = (TextView)findViewById(R.id.file_name);
		TextView file_size = (TextView)findViewById(R.id.file_size);
		final Button file_open = (Button)findViewById(R.id.file_open);

		file_name.setText(fileName);
		// The division is done on ints before the cast: 1536 bytes shows "1.0KB", and anything
		// under 1024 shows "0.0KB".
		file_size.setText(String.valueOf((double)(fileSize / 1024)) + "KB");
		
		// Built from fileId and filePath by the same helper the download activity uses, with the
		// file name appended.
		String sdCardPath = FileUtil.donloadfile(this, fileId, filePath) + "/" + fileName;
		file_open.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Only filePath is checked; a missing file is reported below by the exists() test.
				if (filePath != null)
				{
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					File file = new File(sdCardPath);
					if (file.exists())
					{
						/* 呼叫getMIMEType()來取得MimeType */
						String type = FileUtil.getMIMEType(file);
						/* 設定intent的file與MimeType */
						Uri contentUri = null;
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						{
							contentUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", file);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
						else
						{
							contentUri = Uri.fromFile(file);
						}
						
						intent.setDataAndType(contentUri, type);
						try
						{
							// Fails, for example with ActivityNotFoundException, when no installed
							// app handles the type; the failure is shown as a toast.
							startActivity(intent);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							DJToastUtil.showImageToast(getApplicationContext(), getResources().getString(R.string.file_open_fail), R.drawable.prompt_error, 0);
						}
					}
					else
					{
						// 檔案不存在
						DJToastUtil.showImageToast(getApplicationContext(), "File is not exist", R.drawable.prompt_error, 0);
					}
				}

			}
		});

	}
}
