/*
 * Matches phone-keypad digits against contacts, by the pinyin of their names and by their phone
 * numbers. keyList maps each digit to itself and its letters, and every matcher tests a typed
 * digit against that digit's row. match(List, String) stores the input in num and numLength, then
 * rebuilds list with one contact's per-character readings. travel and matchLetter walk those
 * readings and write the matched character range into start and end, and matchNumber then scans
 * the numbers.
 */
package com.gartanix.mtalk;

import com.gartanix.mtalk.util.PinyinUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * number 键盘输入匹配类
 */

public class InputMatch {
	private String num;
	private int numLength;
	/**
	 * Range of name characters covered by the current name match; travel sets end only when a
	 * match succeeds.
	 */
	private int start;
	private int end;
	
	/**
	 * Each row starts with the digit itself, so a typed digit also matches that same digit in a
	 * spelling.
	 */
	String key0[]= {"0"};
	String key1[]={"1"};
	String key2[]= {"2","a","b","c"};
	String key3[] = {"3","d","e","f"};
	String key4[] = {"4","g","h","i"};
	String key5[] = {"5","j","k","l"};
	String key6[] = {"6","m","n","o"};
	String key7[] = {"7","p","q","r","s"};
	String key8[] = {"8","t","u","v"};
	String key9[] = {"9","w","x","y","z"};
	
	List<String []> keyList = new ArrayList<String[]>();
	
	//当前联系人姓名每个字的拼音集合
	private List<List<String>> list = new ArrayList<List<String>>();
	
	public InputMatch(){
		keyList.add(key0);
		keyList.add(key1);
		keyList.add(key2);
		keyList.add(key3);
		keyList.add(key4);
		keyList.add(key5);
		keyList.add(key6);
		keyList.add(key7);
		keyList.add(key8);
		keyList.add(key9);
		
	}
	
	public void set(){
		
	}
	
	
	
	   
    public List getAllLettersList1(List<ContactInfo> list){
		
		List<List> stringList = new ArrayList<List>();
		
		for(int n=0;n<list.size();n++){
				stringList.add(nameL(list.get(n).getName()));
		}

		return stringList;
	}
	
	/**
	 * Branches on each pinyin reading of the character at index and adds the built string to
	 * stringList2 once index passes the end. A reading longer than one letter is also tried as its
	 * initial alone, so a character read zhang yields both z and zhang.
	 */
	private void nameLettersList(String str ,int index ,String name ,List stringList2){
		if(index<name.length()){
			List<String>keyList = PinyinUtils.getPingYins(name.substring(index, index+1));
			for(int i=0;i<keyList.size();i++){
				if(keyList.get(i).length()!=1){
					nameLettersList(str+keyList.get(i).charAt(0),index+1,name,stringList2);	
				
				}
					nameLettersList(str+keyList.get(i),index+1,name,stringList2);	
			
				
			}
		
	}
		
		else{
			stringList2.add(str);
		
		}
	
	}


    /**
     * Expands digits into every string that takes one entry from each key row, starting from a
     * single empty prefix. For "23" that gives 4 x 4 = 16 strings, from "23" and "2d" through
     * "cf". A non-digit makes Integer.valueOf throw.
     */
    public List inputNum(String num){
		List<String> number = new ArrayList<String>();
		number.add("");
		for(int i=0;i<num.length();i++){
			Integer key =Integer.valueOf(num.substring(i, i+1));
		    number = input(keyList.get(key), number);
			}
	

		return number;
		
	}
	
	private List input(String [] kword, List strList){
		List num = new ArrayList();
		for(int s=0;s<strList.size();s++){
			for(int k=0;k<kword.length;k++){
				num.add(strList.get(s)+kword[k]);			
			}
		}
		
		
		return num;
	}
	
	/**
	 * Builds full-pinyin spellings in nameList and strings of initials in nameSet, which is a set
	 * because different readings can share an initial. It returns the full spellings, then the
	 * initials: readings li and ming give [liming, lm], and an empty name gives two empty strings.
	 */
	static List nameL(String name){
		List nameList = new ArrayList();
		Set<String> nameSet = new HashSet<String>();
		nameList.add("");
		nameSet.add("");
		for(int i = 0;i<name.length();i++){
			List<String> temList = new ArrayList<String>();
			Set<String> temSet = new HashSet<String>();
			List<String>ks = PinyinUtils.getPingYins(name.substring(i, i+1));

			
			for(int s=0;s<nameList.size();s++){
                for(int k=0;k<ks.size();k++){
                	
                	temList.add((String )nameList.get(s)+ks.get(k));
                	
                }

			}
			
			
			
			for(int a=0;a<ks.size();a++){

				
				Iterator<String> it = nameSet.iterator();

				while(it.hasNext()){
					
					temSet.add(it.next()+ks.get(a).substring(0, 1));
					
				
				}
			}
			
			nameSet=temSet;
			nameList=temList;
		}
		nameList.addAll(nameSet);
	

		return nameList;
	}
	
	
	/**
	 * 匹配输入的数字或字母键盘
	 * @param s  输入的数字或字母
	 * @param list  list 联系人列表（每个联系人又变成拼音list，类型为<List>）
     * @param list2  list2 联系人全名拼音
	 * @return List<Integer>  符合的联系人的位置
	 */
	public List match(String s,List <List<String>> list,List<String> list2){

		List <Integer>positionList=new ArrayList<Integer>();	

		for(int i=0;i<list.size();i++){
			boolean found=false;
			
		    for(int j=0;j<list.get(i).size();j++){
			//s为全拼
			String name = list.get(i).get(j);
			
			
			// A spelling shorter than the input cannot cover every digit. Each of the first
			// s.length() letters must lie in its digit's row, so s = 54 matches liming through l
			// on key 5 and i on key 4.
			if(s.length()<=name.length()){
		    	boolean m=true;

		    		for(int k=0;k<s.length();k++){

		        			int key = Integer.valueOf(s.substring(k, k+1));
		        			boolean letter=false;

		        			
		        			for(int a=0;a<keyList.get(key).length;a++){
   
		        				if(name.substring(k,k+1).equals(keyList.get(key)[a])){
		        					letter=true;

		        					break;
		        				}
		    			}
		    		

		    		if(!letter){
		    			m=false;
            			break;
        			}
		    	}

		    	if(m){
		    		positionList.add(i);
		    		found=true;
		    		break;
		    	}
			}
		    		}
		    
			//拼音均不匹配时按全名匹配
			if(!found&&list2.get(i).contains(s)){
				positionList.add(i);
			}
			
		}
		
		
		return positionList;
	}
	
	
	/**
	 * 匹配数字
	 * @param s  输入的数字或字母
	 * @param list  list 联系人
	 * @return 符合输入的联系人
	 */
	public List <RecordData> match(List<ContactInfo> list,String s){
		List <RecordData> dataList = new ArrayList <RecordData>(); 
      List<Integer> addList = new ArrayList<Integer>(); 

		//首字母进行匹配（包括默认）
		numLength = s.length();
		num=s;
		for(int i=0;i<list.size();i++){
			//具体联系人的姓名
			String s1 = list.get(i).getName();
			this.list = new ArrayList<List<String>>();
			for(int j=0;j<s1.length();j++){
				this.list.add(PinyinUtils.getPingYins(s1.substring(j, j+1)));
			}
			
			// The first start that travel accepts gives one kind-1 Search. The break keeps each
			// contact to a single name hit, and addList keeps that contact out of the number pass.
			for(int n=0;n<this.list.size();n++){
     			start = n;//起始位置
				
				if(travel(n,0)){
	                Search search =new Search(i,start,end,1);
	                RecordData data = new RecordData
	    					(list.get(i).getNumber(),list.get(i).getName(),search);
	                data.setAvatarID(list.get(i).getmAvatarID());
	                data.setmKind(0);
	                dataList.add(data);
	             	addList.add(i);
	             	break;
			}

			}
		}
		
		for(int i=0;i<list.size();i++){
			String str = list.get(i).getNumber();
		    Search search = matchNumber(str,s,i,addList);
		    if(search!=null){
		    	RecordData data = new RecordData
						(str,list.get(i).getName(),search);
		    	data.setAvatarID(list.get(i).getmAvatarID());
		    	data.setmKind(0);
						dataList.add(data);
		    }
		}

		
		return dataList;
		
	}
	
	/**
	 * Returns a kind-2 Search at the first occurrence of num in str, with an exclusive end, or
	 * null. It measures with numLength, which match must already have set. For 13812345678 and
	 * 1234 the Search spans 3 to 7.
	 */
	public Search matchNumber(String str,String num,int position,List list){
     	Search search =null;
     	String first = num.substring(0, 1);
		for(int i=0;i<str.length();i++){
			 if(first.equals(str.substring(i, i+1))){
				  if((str.length()-i)>=numLength&&str.substring(i, numLength+i).equals(num)){

					  if(list!=null){
						 if(list.contains(position)){
							 break;
						 }else{
					  
					     search = new Search(position,i,i+numLength,2);
					  break;
						 }
					  
					  
				  }else{
				     search = new Search(position,i,i+numLength,2);

					  break;
				  }
			  }
		}
		}
			return search;
		
	}
	
	/**
	 * 中文汉字匹配
	 * @param list  需要匹配的信息
	 * @param s    输入信息
	 * @return List 匹配的新信息
	 */
	public static List <RecordData> charMatch(List<RecordData> list,String s){
		List <RecordData> dataList = new ArrayList <RecordData>(); 

		
		for(int i=0;i<list.size();i++){
			String dataName =list.get(i).getName();
			String dataNumber =list.get(i).getNumber();
			if((dataName!=null&&dataName.contains(s))||(dataNumber.contains(s))){
				dataList.add(new RecordData(
						list.get(i).getNumber(),
						list.get(i).getName()));
			}
		}
	

     

		
		return dataList;
		
	}
	
	

/**
 * Consumes digits from index i, starting at character n. A digit can match a reading's initial,
 * and matching then moves to the next character; if that fails, the reading's later letters can
 * take more digits. With li, ming and input 546, 5-l then 4-m fails, so li takes 5 and 4 and m
 * takes 6, which sets end = 1.
 */
private boolean travel(int n,int i){

	//已遍历到list尾部
	if(n>=list.size()){
		return false;
	}
	
	boolean f = false;// 判断所选字母与输入数字是否匹配
	boolean m=false;//错误匹配后匹配下一个字母
	for(int j=0;j<list.get(n).size();j++){
		f = matchLetter(num.substring(i,i+1), list.get(n).get(j).substring(0,1),1);
		if(f){
			if(i==numLength-1){
				end = n;
				return true;
			}
			m =travel(n+1,i+1);
			
			if(m){
				return true;
			}break;
			
		}
	}
	if(f){
		
		for(int k=0;k<list.get(n).size();k++){
			
			String name=list.get(n).get(k);
			if((name.length()-1)<numLength-(i+1)){
				if(matchLetter(num.substring(i+1),
						name.substring(1),
			name.substring(1).length())){
					return travel(n+1,i+1+name.length()-1);
				}
				continue;
			}else{
				m=matchLetter(num.substring(i+1),
						name.substring(1),
						num.substring(i+1).length());			
			if(m){
				end = n;
				return m;
			}
			}
		}
		
		return m;
	}else{
		return false;
	}
	
}


	/**
	 * True when each of name's first bit letters lies in the row of num's digit at the same place.
	 * Callers keep bit within both strings, and a non-digit in num yields false.
	 */
	private boolean matchLetter(String num,String name,int bit){ 

		try{
		for(int i=0;i<bit;i++){

			for(int k=0;k<keyList.get(Integer.valueOf(num.substring(i,i+1))).length;k++){

				if(keyList.get(Integer.valueOf(num.substring(i,i+1)))[k].equals(name.substring(i,i+1))){

					break;
				}
			
		if(k==keyList.get(Integer.valueOf(num.substring(i,i+1))).length-1){

			return false;
		}
			}
			

}}catch(NumberFormatException e){
	e.printStackTrace();
	return false;
}

		return true;
		
		

    		
    		}
    
}
