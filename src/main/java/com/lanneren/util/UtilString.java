/*
 * Converts text between forms used by the app's chat and content views. Plain helpers join and
 * convert lists and convert between dp and pixels. Jsoup-based helpers read the first matching tag
 * of an HTML string. fromHtml renders stored text whose custom tags are styled by TagHandler,
 * while addFaceSpan and addAtSpan put markup into an EditText shown as a widget. The return_ pair
 * swaps face names and picture names using the parallel arrays in Emojicon_ImageArray.
 */
package com.lanneren.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanneren.R;
import com.lanneren.bean.ModelFace;
import com.lanneren.view.FacePickerWidget;
import com.lanneren.view.SpanWidget;
import com.umeng.socialize.utils.Log;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

public class UtilString {
	
    public static String[] parseStringArray(List<String> pList){
        // A null or empty list gives null rather than an empty array.
        if(pList==null || pList.size()==0) return null;
        String[] ss = new String[pList.size()];
        for(int i=0;i< pList.size();i++){
            ss[i] = pList.get(i);
        }
        return ss;
    }
    
    /**
     * Separators go only between items, so {"a","b"} with "," gives "a,b"; null or empty input
     * gives "", and null items append as "null".
     */
    public static String join(String[] res, String space){
        StringBuffer sBuffer  = new StringBuffer();
        if(res==null ||res.length==0){
                return sBuffer.toString();
        }
        for (int i = 0; i < res.length; i++) {
                String item = res[i];
                sBuffer.append(item);
                if (i<res.length-1) {
                        sBuffer.append(space);
                }
        }
        return sBuffer.toString();
    }
  
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
	public static int dp2px(Context pContext,float dp) {   
    	final float scale = pContext.getResources().getDisplayMetrics().density;    
    	// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 gives 15.5,
    	// which becomes 15.
    	return (int) (dp * scale + 0.5f);   
    }  
    
   /** 
    * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
    */  
   public static int px2dp(Context pContext,float px) {   
        final float scale = pContext.getResources().getDisplayMetrics().density;   
        // Same rounding the other way: 25px at density 2.0 gives 12.5 + 0.5 = 13.
        return (int) (px / scale + 0.5f); 
   }  
	
	/**===================================原生字符串处理============================================*/
   
	/**
	 * 返回HTML标签的数量，如果没有找到则返回0
	 * @param htmlStr
	 * @param tagName
	 * @return
	 */
	public static int parseTagCount(String htmlStr,String tagName){
		// Blank or null input returns 0 without parsing.
		if(StringUtils.isNotBlank(htmlStr)){
			 Document doc = Jsoup.parse(htmlStr);
			 Elements elems = doc.getElementsByTag(tagName);
			 if(elems!=null){
				return elems.size(); 
			 }
		}
		return 0;
	}
	
	public static String parseTagAttr(String htmlStr,String tagName,String attrName){
		if(StringUtils.isNotBlank(htmlStr)){
			 Document doc = Jsoup.parse(htmlStr);
			 Elements elems = doc.getElementsByTag(tagName);
			 if(elems!=null && !elems.isEmpty()){
				Element elem =  elems.get(0);
				// Only the first matching element is read; Jsoup's attr returns an empty string,
				// not null, when the attribute is absent, while null here means no such tag.
				return elem.attr(attrName);
			 }
		}
		return null;
	}
	public static String parseTagText(String htmlStr,String tagName){
		if(StringUtils.isNotBlank(htmlStr)){
			 Document doc = Jsoup.parse(htmlStr);
			 Elements elems = doc.getElementsByTag(tagName);
			 if(elems!=null && !elems.isEmpty()){
				Element elem =  elems.get(0);
				return elem.text();
			 }
		}
		return null;
	}

	/**
	 * 将文本按自定义标签解析为Spanned，换行转为<br/>
	 * @param pContext
	 * @param htmlStr
	 * @return
	 */
	public static Spanned fromHtml(Context pContext,String htmlStr){
		String str = "";
		if(StringUtils.isNotBlank(htmlStr)){
			// Wrapping in body gives Html.fromHtml one root, and newlines become br because HTML
			// parsing would fold them into spaces; blank input parses an empty string.
			str = "<body>" + htmlStr.replace("\n", "<br/>") + "</body>";
		}

		// Html.fromHtml passes each tag it does not know, such as at or face, to the TagHandler,
		// which restyles the text between them.
		return Html.fromHtml(str, null, new TagHandler(pContext));
	}

	/**
	 * 插入一个表情
	 * @param context
	 * @param face 表情的所有信息
	 * @param editor 接受这个span的EditText
	 */
	public static void addFaceSpan(Context context,ModelFace face,EditText editor){
		//这里定义span的类型
		String html = face.getFaceName();
		ImageView mImage = new ImageView(context);
		
		mImage.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.face_width), context.getResources().getDimensionPixelSize(R.dimen.face_width)));
		mImage.setBackgroundResource(android.R.color.transparent);
		mImage.setImageResource(face.getResId());

		appendSpanToEditor(html, new SpanWidget(context,mImage),editor);
	}
	
	/**
	 * 插入@span
	 * @param context
	 * @param id 用户id
	 * @param nickname 用户昵称
	 * @param editor view，接受这个span
	 */
	public static void addAtSpan(Context context,String id,String nickname,EditText editor){
		// The editor stores the at markup itself, id included, while the user sees "@nickname" in
		// blue; this is the same at tag that TagHandler renders.
		String html = "<at id=\"" + id + "\">" + nickname + "</at>";
		TextView mText = new TextView(context);
		mText.setTextColor(0xFF42A3FF);
		mText.setText("@" + nickname);
		
		appendSpanToEditor(html, new SpanWidget(context,mText),editor);
	}
	
	
	private static void appendSpanToEditor(String html,SpanWidget span,EditText editor){
		SpannableString spannableString = new SpannableString(html);
		// The span covers the whole markup string, so the inserted text acts as one visual unit.
		spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int selectionStart = editor.getSelectionStart();  
        Editable edit = editor.getEditableText();//获取EditText的文字  
        // A cursor inside the text inserts there; no selection (-1) or a cursor at the end
        // appends.
        if (selectionStart >= 0 && selectionStart < edit.length()) {  
            edit.insert(selectionStart, spannableString);  
        } else {  
            edit.append(spannableString);  
        }  
	}

	/**
	 * 自定义一个TagHandler
	 * 使用二阶段来实现html的处理
	 * 第一阶段
	 * opening 为true，出现处理某个自定义标签
	 * output的length为起始位置 > Bug:如果此自定义标签包含多个平级子标签的话，length不准确，会一直延续
	 * 第二阶段
	 * opening 为false，出现处理某个自定义标签
	 * output的length为结束位置  > Bug:同上
	 * 
	 *
	 */
	public static class TagHandler implements Html.TagHandler{

		/**
		 * The context resolves face resource ids and the face_width dimension.
		 */
		private Context mContext;
		/**
		 * startIndex is set when an opening tag arrives and read when the closing tag arrives, so
		 * one handler serves one fromHtml call in order.
		 */
		private int startIndex= 0, endIndex = 0;
		
		public TagHandler(Context pContext){
        	mContext = pContext;
        }
		
		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			// Html reports each tag twice: opening marks where its content starts in output,
			// closing marks where it ends, and that range is then replaced with styled text.
			if("at".equals(tag)){
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					// For at, the content gains a leading "@", so "<at id=\"7\">Li</at>" becomes a
					// blue "@Li".
					String content = "@" + output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
				
			}else if("face".equals(tag)){
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					// For face, the text between the tags is the lookup key: FacePickerWidget maps
					// it to a drawable id, and the text is kept but drawn as a face_width square
					// image on the baseline.
					String content = output.subSequence(startIndex, endIndex).toString();
					int resId = FacePickerWidget.getFaceResId(mContext,content);
					Drawable faceDrawable = mContext.getResources().getDrawable(resId);
					faceDrawable.setBounds(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.face_width),  mContext.getResources().getDimensionPixelSize(R.dimen.face_width));
					ImageSpan imageSpan = new ImageSpan(faceDrawable,ImageSpan.ALIGN_BASELINE);
					SpannableString spanStr = new SpannableString(content);  
	                spanStr.setSpan(imageSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("user".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					// Every remaining tag below gets the same treatment: its text is kept and only
					// colored with opaque 0xFF42A3FF.
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("opportunity".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("task".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("customer".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("report".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("filesRelate".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("location".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("linkMan".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("file".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("product".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			} else if("notice".equals(tag)) {
				if(opening){
					startIndex = output.length();
				}else{
					endIndex = output.length();
					String content = output.subSequence(startIndex, endIndex).toString();
					SpannableString spanStr = new SpannableString(content);  
					spanStr.setSpan(new ForegroundColorSpan(0xFF42A3FF), 0,  content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					output.replace(startIndex, endIndex, spanStr);
				}
			}
		}

    }
	
	/**
	 * 标签替换：将表情名称替换为<face>标签
	 * @param message
	 * @return
	 */
	public static String return_back_text(String message){
		
		// Null is treated as empty, so the method never returns null.
		String new_string = message;
		
		if(new_string == null)
			new_string = "";
		
		if(!new_string.equals(""))
			{
        	// Each name in name_data is replaced everywhere with a face tag built from the
        	// image_data entry at the same index; a name that is part of a longer name is replaced
        	// too once it is reached.
        	for(int i=0;i<Emojicon_ImageArray.name_data.length;i++)
        		{
        		if(new_string.contains(Emojicon_ImageArray.name_data[i]))
        		{
        			
        			//获取表情对应的路径
        			String path = "<face>"+Emojicon_ImageArray.image_data[i]+".png</face>";

        			// Logs each name found with its tag, through Umeng's Log wrapper.
        			Log.i("mmmm", Emojicon_ImageArray.name_data[i]+"mmm"+path);
        			
            		new_string = new_string.replace(Emojicon_ImageArray.name_data[i], path);
            		
        			}
        		}
			}
		
		return new_string;
	}
	
	
	/**
	 * 标签解析：将表情图片名还原为表情名称
	 * @param message
	 * @return
	 */
	public static String return_set_text(String message){
		
		String new_string = message;
		
		if(new_string == null)
			new_string = "";
		
		if(!new_string.equals(""))
			{
        	// Reverses return_back_text: each image_data_png entry found is replaced by the
        	// name_data entry at the same index; the loop runs on name_data's length, so the two
        	// arrays must be the same length.
        	for(int i=0;i<Emojicon_ImageArray.name_data.length;i++)
        		{
        		if(new_string.contains(Emojicon_ImageArray.image_data_png[i]))
        		{
        			
        			String name = Emojicon_ImageArray.name_data[i];

        			new_string = new_string.replace(Emojicon_ImageArray.image_data_png[i], name);
        			
        			}
        		}
			}
		
		return new_string;
	}

}
