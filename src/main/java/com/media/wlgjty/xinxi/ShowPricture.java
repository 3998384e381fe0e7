/*
 * Shows one product's picture in a zoomable view. A worker thread first tries a cached file named
 * after ptypeid; on a cache miss it asks the web service for the image, writes the returned bytes
 * to the cache and builds the view. It then signals the MyHandler with 181 to show the image, or
 * with 180 to close the screen with a toast. The handler dismisses the progress dialog on every
 * message, and iv is always set before 181 is sent.
 */
package com.media.wlgjty.xinxi;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ShowPricture extends LogicActivity {
    /**
     * Cache directory; file paths are built by appending the file name directly to it.
     */
    public static final String PICTUREADDRESS=VersionsParameters.CACHEIMAGE;
    private String ptypeid;
    private Handler handler;
    private ImageView iv;
    private ProgressDialog pd;
    private Bitmap bitmap;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {


        System.out.println("getApplicationContext():"+getApplicationContext());
        System.out.println("getApplication():"+getApplication());
        ptypeid=getIntent().getStringExtra("ptypeid");
        pd=new ProgressDialog(this);
        pd.setTitle("请稍等");
        pd.setMessage("正在加载图片");
        // Messages come from the worker thread, and from WebServce.SELECT, which is given this
        // handler; codes other than 180 and 181 only close the dialog.
        handler=new MyHandler(this){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pd.dismiss();
                switch (msg.what) {
                    case 180:
                        ShowPricture.this.finish();
                        Functional.SHOWTOAST(context,"无此图片");

                        break;
                    case 181:

                        // iv is the TouchImageView the worker built before sending 181.
                        setContentView(iv);
                        getWindow().setBackgroundDrawableResource(android.R.color.black);
                        break;
                    default:
                        break;
                }
            };
        };
        pd.show();
        new Thread(){
            public void run() {
                // One cache file per product id, for example id 123 is stored as 123.png.
                String filename=ptypeid+".png";
                File address = new File(PICTUREADDRESS);//获取地址
                // The directory is created here so the later write can open the file.
                if(!address.exists())
                    address.mkdirs();
                // A null bitmap means the file is missing or cannot be decoded, and either case
                // falls through to the web request.
                bitmap = BitmapFactory.decodeFile(PICTUREADDRESS+filename);
                if(bitmap==null){
                    Bundle bundle=new Bundle();
                    bundle.putString("ptypeid", ptypeid);
                    bundle.putString("CodeWord", "WltWord");
                    List l=WebServce.SELECT(handler, "GetImages", bundle, 15*1000);
                    if(l!=null){
                        // An empty list from the service means no image exists, so the screen
                        // closes.
                        if(l.size()<1) {
                            handler.sendEmptyMessage(180);
                            return;
                        }
                        // Only the first element is used; the decoded bytes are both shown and
                        // written to the cache, so the next opening skips the network.
                        byte[] b=Functional.STRINGTOBYTE(l.get(0));
                        bitmap=Functional.BYTETOBITMAP(b);
                        if(bitmap==null){
                            handler.sendEmptyMessage(180);
                        }else{
                            // Write failures are only printed; the image is still shown from the
                            // bytes already in memory.
                            try {
                                OutputStream out=new FileOutputStream(new File(PICTUREADDRESS+filename));
                                try {
                                    out.write(b);
                                } finally {
                                    out.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            iv=new TouchImageView(ShowPricture.this,bitmap);
                            handler.sendEmptyMessage(181);
                        }
                    }
                }else{
                    // Cache hit: the view is built from the file without any network call.
                    iv=new TouchImageView(ShowPricture.this,bitmap);
                    handler.sendEmptyMessage(181);
                }
            };
        }.start();
    }
}
