/*
 * Formats numbers for display: scores get thousands separators and shrink the label's font as the
 * text grows, and prices given in cents become decimal strings.
 */
package com.seldanix.bubble.util;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.DecimalFormat;

/** 
 * 文本简单操作类 
 */ 
public class TextUtil {
	/**
	 * 数字格式化对象
	 */
	DecimalFormat df =null;

	public TextUtil(){
		// Groups digits by thousands and keeps at most two fraction digits, so 1234567 becomes
		// "1,234,567" under the default locale's symbols.
		df = new DecimalFormat(",###.##");
	}
	
	public void updateTopText(Label label,long score){
		String _score = df.format(score);
		label.setText(_score);
		// The length includes separators: 9999 formats as "9,999", five characters, which gives
		// scale 0.8.
		if(_score.length()<5){
			label.setFontScale(0.87f);
		}else if(_score.length()==5){
			label.setFontScale(0.8f);
		}else if(_score.length()==6){
			label.setFontScale(0.7f);
		}else if(_score.length()>6){
			label.setFontScale(0.6f);
		}
		
	}
	/**
	 * 添加千分号
	 * @param num
	 * @return
	 */
	public String getCommaFormat(int num){
		return df.format(num);
	}
	
	/** 
	 * 输入整数价格，输出字符串格式的价格：输入499，输出 4.99 
	 * @param amount  价格(分)  
	 * @return  price (元) 
	 */ 
	public static String formatMoneyByCents(int amount) { 
		// For 499, fen is 99 and yuan is 4, giving "4.99". 500 gives "5" because a zero fraction
		// is dropped, and 505 gives "5.05" because fractions below ten are padded.
		int fen = amount % 100; 
		int yuan = amount / 100; 
		StringBuffer price = new StringBuffer(); 
		price.append(yuan); 
		if (fen > 0) { 
			price.append('.').append(fen < 10 ? "0" : "").append(fen); 
		}
		return price.toString(); 
	}
	
}
