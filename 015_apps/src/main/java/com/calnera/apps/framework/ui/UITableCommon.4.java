/*
 * Collects the values a table needs for each column: results of configured JPO programs for style,
 * program, checkbox and type-icon columns, file and image column data, and bulk database select
 * data for businessobject and relationship columns. getColumnValuesMap makes up to two passes. The
 * first covers the ordinary rows; when the first row is flagged as a root node, a separate pass
 * covers that row alone, and its per-column value is put at index 0 of each column result. Select
 * strings are gathered in lists shared by both passes and fetched in bulk at the end of each pass.
 * The result map holds arrays indexed like the column list, and the root row is put back at the
 * head of the caller's object list.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Table support built on UIComponent; getColumnValuesMap relies on inherited helpers such as
 * getRequestMap, getSetting, getBusinessObjectSelect, getRelationshipSelect and
 * isAssociatedWithDimension.
 */
public class UITableCommon extends UIComponent {
    /**
	 * Returns a map with the results for the columns of the table, e.g. all the
	 * JPO return values of the program columns are collected per column.
	 * @param context a context used to access the database
	 * @param columnMap a MapList with one HashMap of settings per table column
     * @param objectList a MapList object containing all the business objects whose results need to be displayed
	 * @param paramMap a HashMap object with the request parameters
	 * @param editFlag true if the table is in edit mode
	 * @return map of the collected column values
	 * @exception FrameworkException if a column value cannot be retrieved
	 */
	public HashMap getColumnValuesMap(Context context,
			MapList columnMap,
			MapList objectList, 
			HashMap paramMap, boolean editFlag) throws FrameworkException  {
		//Map to return has information about the results that need to be displayed in the table cells
        HashMap tableValueMap = new HashMap();
		// This request map reaches every column program as the "paramList" entry of programMap,
		// together with the editTableMode flag added below.
		HashMap requestMap = this.getRequestMap(paramMap);
		//Vector of vectors to store information about the results from Program columns
		Vector programCol[] = new Vector[columnMap.size()];
		//Vector of vectors to store information about the results from Checkbox columns
		Vector checkboxCol[] = new Vector[columnMap.size()];
		//Vector of vectors to store information about the results from Image columns
		Vector imageCol[] = new Vector[columnMap.size()];
		//Vector of vectors to store information about the results from File columns
		Vector fileCol[] = new Vector[columnMap.size()];
		//Vector of vectors to store information about the results from Cell StyleProgram columns
		Vector styleCellCol[] = new Vector[columnMap.size()];
		//Vector of vectors to store the Style Column setting of each column
		Vector styleColumnCol[] = new Vector[columnMap.size()];
		//Array of MapList objects to store information about Icon objects
		MapList icons[] = new MapList[columnMap.size()];
		//select data of the businessobject and relationship columns
		RelationshipWithSelectList relWithSelectList = null;
		// Filled only by the ordinary-rows pass; the root pass fills the Context variants, which
		// are merged in at index 0 after the pass loop.
		BusinessObjectWithSelectList busWithSelectList = null;
		
		//select data of the root node row
		RelationshipWithSelectList relWithSelectContextList = null;
		// Holds the single row of select data from the root pass, or stays null when there is no
		// root row.
		BusinessObjectWithSelectList busWithSelectContextList = null;
		
		//row index to connection id, or BLANK for rows without connection
		HashMap connectionIDMap = new HashMap();
		try{
			// These lists are declared outside the pass loop, so selects gathered in the first
			// pass are still present when the second pass fetches its data.
			StringList busSelect = new StringList();
			StringList relSelect = new StringList();
			
            // Column programs can read editTableMode from paramList to decide between edit and
            // view output.
            requestMap.put("editTableMode", editFlag ? "true" : "false");
            
			// One map is packed for every JPO call; columnMap, format and href are overwritten for
			// each column and objectList for each pass, so a program always sees the column and
			// rows currently being processed.
			HashMap programMap = new HashMap(3);
			programMap.put("paramList", requestMap);
			// A missing export format becomes empty so the CSV and Text checks below need no null
			// guard.
			String exportFormat = (String)requestMap.get("exportFormat");
			if(exportFormat == null){
				exportFormat = "";
			}
			HashMap contextProgramMap = null;
			int numParents = 0;
            MapList expandObjectList = new MapList(1); //will have the root node to expand
            boolean hasRootNode = false;
			String rootNode;
			// Only the first row can be a root node, and only when its "Root Node" value equals
			// "true" ignoring case.
			if (objectList.size() > 0) {
				rootNode = (String) ((Map) objectList.get(0)).get("Root Node");
				hasRootNode = (rootNode != null && "true".equalsIgnoreCase(rootNode));
			}
            HashMap typeAndIconProgramMap = null;
			int parentCount = 0;
			Map rootNodeMap = null;
			
			if(hasRootNode){
				// The root row is taken out of objectList so the ordinary pass covers only the
				// remaining rows.
				rootNodeMap = (Map) objectList.remove(0);
				// The root pass works on the root map itself. Keys written during that pass,
				// such as "Alternate OID", stay in the rootNodeMap that is restored later.
				expandObjectList.add(rootNodeMap);
				// numParents counts the passes. A root row plus three other rows gives 2; a root
				// row alone gives 1; rows without a root give 1; an empty list gives 0, so no pass
				// runs and every returned array holds only nulls.
				++numParents;
			}
			if(objectList.size() > 0){
				++numParents;
			}

			for(int pIter = 0; pIter < numParents; pIter++){
				boolean isExpandExpression=false;
				MapList objectList2;
				// Chooses the rows for this pass. With 2 passes, pass 0 uses the ordinary rows and
				// pass 1 the root row. With 1 pass and no root, pass 0 uses the rows; with 1 pass
				// and a root, pass 0 uses the root row and isExpandExpression is true.
				if ( pIter == 0 && (numParents == 2 ||(numParents == 1 && hasRootNode == false) )) {
					objectList2 = objectList;
				} else {
					objectList2 = expandObjectList;
					isExpandExpression =true;
				}
	            // The rows of this pass are what every program called for this pass receives and
	            // what the result vectors are aligned with.
	            programMap.put("objectList",objectList2);
	            for(int i = 0; i < columnMap.size(); i++){
			        HashMap columnSettings = (HashMap)columnMap.get(i);
			        // The column type picks a branch below; "File" and "Image" are matched
			        // ignoring case, the other types exactly.
			        String dataType = UIComponent.getSetting(columnSettings, "Column Type");
			
					try
					{
						// Image size becomes the format handed to programs. Numeric dimension
						// columns clear it; thumbnail mode replaces it with the column's
						// thumbnailFormat; an empty or "null" value falls back to
						// format_mxSmallImage.
						String imageSize = UIComponent.getSetting(columnSettings, "Image Size");
						//added for Dimension base column
						if(this.isAssociatedWithDimension(columnSettings) && !this.isAlphanumericField(columnSettings)){
							imageSize="";
						}
						
						//added for thumbnail Images
						if("ImageOnly".equalsIgnoreCase((String)requestMap.get("sbImages"))){
			                  imageSize=UIComponent.getSetting(columnSettings, "thumbnailFormat");	
						}
						if ( imageSize==null  ||  imageSize.equals("null") || imageSize.equals(""))
							imageSize = "format_mxSmallImage";
						 
			    		String fieldType=UIComponent.getSetting(columnSettings, "Field Type");
			    		
			    		//CSV export not include the columns which are marked Export=false.
			    		if(!(exportFormat.equals("CSV") || exportFormat.equals("Text")) || isColumnExport(columnSettings))  {
			    		
						programMap.put("columnMap", columnSettings);
			            programMap.put("format", imageSize);
						//HREF related code
						programMap.put("href", UINavigatorUtil.parseHREF(UITableCommon.getHRef(columnSettings),UIComponent.getSetting(columnSettings,"Registered Suite")));
						
						//generic function to get the style of the column
						Object programValue = null;
			            // Style Column is stored only on the first pass, as a one-element list
			            // holding the setting, or an empty string when it is absent.
			            if(pIter == 0){
							String columnStyle = UIComponent.getSetting(columnSettings, "Style Column");
							StringList columnStyleList = new StringList();
							if(columnStyle != null){
    				           columnStyleList.add(0, columnStyle);
							   
							} else {
    				           columnStyleList.add(0, "");
							}
							((Object[]) styleColumnCol)[i] = columnStyleList;
			            }
			            String styleProgram = UIComponent.getSetting(columnSettings, "Style Program");
			            String styleFunction = UIComponent.getSetting(columnSettings, "Style Function");
			            StringList styleCellValue = new StringList();
			        // A style program runs only when both program and function are set. A "local:"
			        // prefix is stripped (six characters) and the program runs through
			        // invokeLocal; otherwise through invoke. The result is expected to be a
			        // StringList with one style per row.
			        if(styleProgram.length() > 0 && styleFunction.length() > 0 ) {
			            try{
			      	       		if (styleProgram.startsWith("local:")) {
			        	    	   programValue =  JPO.invokeLocal(context,styleProgram.substring(6),null,
			        	    	   														styleFunction,
			        	    	   														JPO.packArgs(programMap),
			        	    	   														StringList.class);
			        	    	  } else {
			              			programValue =  JPO.invoke(context,styleProgram,null,
			              													styleFunction,
			              													JPO.packArgs(programMap),
			              													StringList.class);
			        	    	   }
			        	    	    	
			      	    	    	styleCellValue = (StringList)programValue;
			        	    	    	
			              	} catch( Throwable ex){
			              		// Any failure of the style program, including errors, is rewrapped
			              		// with its toString text as the message.
			              		throw new FrameworkException(ex.toString());
			        	    }    //end of try...catch
					    }
			            // Root-pass merge: when the ordinary pass already filled this column, only
			            // the root's first value is inserted at index 0, so the root row comes
			            // first. If the column is still empty, the root's whole list is taken. The
			            // file, program, checkbox, image and icon results use the same pattern.
			            if(isExpandExpression && numParents != 1){
			            	
			            	if( styleCellCol[i] != null && !styleCellCol[i].isEmpty()){
				           		if(styleCellValue != null){
				    				styleCellCol[i].add(0, styleCellValue.elementAt(0));					
				            	} else {
					   			    styleCellCol[i].add(0, "");
		    			       	}    //end  else
			            	} else {			   	  			
								((Object[]) styleCellCol)[i] = styleCellValue;
			            	}
				
			            }	 else {				
  		                    ((Object[]) styleCellCol)[i] = styleCellValue;
						}
						// File columns get their values from getQuickFileAccessData, which
						// receives the same programMap as the column programs.
						if(dataType.equalsIgnoreCase("File")) {
							// get the data and icon for "Quick Access" of file columns
							Vector fileValues = getQuickFileAccessData(context, programMap);
							if(isExpandExpression && numParents != 1){
		   				 		if( fileCol[i] != null && !fileCol[i].isEmpty()){
			   			   				if(fileValues != null){
				   		  					fileCol[i].add(0, fileValues.elementAt(0));
		    	           				} else {
			   		      		   			fileCol[i].add(0, "");
		   			  		 			} //end  else
			   			   		} else {		   			   			
		        			       fileCol[i] = fileValues;
				           		}
	
		        			} else {	             		
				       			fileCol[i] = fileValues;
		                	}
						} else  if (dataType.equals("program") || dataType.equals("programHTMLOutput")) { 
				    	   	String program = UIComponent.getSetting(columnSettings, "program");
							String function = UIComponent.getSetting(columnSettings, "function");
							Vector programValues ;
							if(program.length() > 0 && function.length() > 0) {
							    try{
		  						 	if (program.startsWith("local:")) {
		              					programValues = (Vector) JPO.invokeLocal(
		                	            							  context,
		                	            							  program.substring(6),
		                	            							  null,
																	  function,
		                	            							  JPO.packArgs(programMap),
		                	            							  Vector.class);
		        			 		} else {
		            					programValues = (Vector) JPO.invoke(
							                      							  context,
								                      						  program,
		                                                                      null,
								                      						  function,
		                                                                      JPO.packArgs(programMap),
		                                                                      Vector.class);
			        					}
			        				// For "program" columns every plain value is wrapped in a map
			        				// with equal ActualValue and DisplayValue. For example ["A",
			        				// null, existingMap] becomes [{A,A}, {"",""}, existingMap].
			        				// programHTMLOutput values are kept as returned.
			        				if("program".equals(dataType)){
			        					if(programValues != null) {
			        						// wrap plain values into maps of actual and display value
			        						for(int k=0; k < programValues.size(); k++){ 
			        							Object programValue1 =  programValues.get(k);
			        							if (!(programValue1 instanceof HashMap))
			        	  						{
			        								HashMap hmEachValue= new HashMap();
			        								hmEachValue.put("ActualValue",programValue1 == null ? "" : programValue1 );
			        								hmEachValue.put("DisplayValue",programValue1 == null ? "" : programValue1 );
		                					programValues.set(k,hmEachValue);
			        	  						}
			        								
			        						}
			        					} else {
			        						// A null result from a "program" column is replaced by
			        						// one empty ActualValue/DisplayValue map per row, so
			        						// later lookups by row index still find an entry.
			        						programValues = new Vector(objectList2.size());
			        						for(int k=0;k<objectList2.size();k++){
			        							HashMap hmEachValue= new HashMap();
			        							hmEachValue.put("ActualValue","");
			        							hmEachValue.put("DisplayValue","");
			        							programValues.add(hmEachValue);
			        						}
			        					}
			        				}
			        			} catch(Throwable ex){
			            			throw new FrameworkException(ex.toString());
			        			}		//end of try...catch  
							} else {
				           		// With no program configured, "program" columns get empty value
				           		// maps and programHTMLOutput columns get empty strings, one per
				           		// row.
				           		programValues = new Vector(objectList2.size());
		                        for (int k=0; k < objectList2.size(); k++ ) {
          	                        
									if(dataType.equals("program")){
	                        	   		HashMap hmEachValue= new HashMap();
	    					        	hmEachValue.put("ActualValue","");
	    					        	hmEachValue.put("DisplayValue","");
	       						    	programValues.add(hmEachValue);
	                           		}else{
			    					   programValues.add("");
		    				   		}
		   		        	}
		        			}
			
							if(isExpandExpression && numParents != 1){
							   if( programCol[i] != null && !programCol[i].isEmpty()){
		
				           			if(programValues != null) {
		                				programCol[i].add(0, programValues.elementAt(0));
		                				
			           				} else {
			    					   programCol[i].add(0, "");
			           	  			}		//end  else
							   } else {		    
	        			  			programCol[i] = programValues;
		        		       }
							} else {	             		   			
	       				   			programCol[i] = programValues;
		                	}
			
							// Alternate OID and type expressions of program columns are queried
							// with the business object data. They are skipped for numeric
							// dimension columns and can be added again on each pass.
							if(dataType.equals("program")){
						
		    	                String SelectTypeAttr = UIComponent.getSetting(columnSettings, "Alternate OID expression");      
		        	            String SelectTypeAttrType = UIComponent.getSetting(columnSettings, "Alternate Type expression");
		             	
				                if (SelectTypeAttr.length() > 0 && (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
		        	                busSelect.addElement(SelectTypeAttr);
		                		}
			    		        if (SelectTypeAttrType.length() > 0&& (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
		    		                busSelect.addElement(SelectTypeAttrType);
		    		            }   		
		    		        } 
				    	} else if (dataType.equals("checkbox")) {
				      		// Checkbox programs are always called through invoke; a "local:"
				      		// prefix gets no special handling here.
				      		String program = UIComponent.getSetting(columnSettings, "program");
		                    String function = UIComponent.getSetting(columnSettings, "function");
		                    Vector checkboxValues;
		    
	
							if(program.length() > 0 && function.length() > 0){
				              	try{
		            	     	   checkboxValues = (Vector) JPO.invoke(context,
		                    	                                        program,
		                                                                null,
		                                                                function,
		                                                                JPO.packArgs(programMap),
	        		                                                    Vector.class);
            
		            			} catch (Exception ex ){
				            		throw new FrameworkException(ex.toString());
				        		}

	                        } else {
		                        // Without a checkbox program, every row gets "true".
		                        checkboxValues = new Vector(objectList2.size());
		                        for(int k=0;k<objectList2.size();k++){
		                            checkboxValues.add("true");
		                        }
	            		}
			
						if(isExpandExpression && numParents != 1){
		             		if( checkboxCol[i] != null && !checkboxCol[i].isEmpty()){  			
		   			        	if(checkboxValues != null){
		   					        checkboxCol[i].add(0, checkboxValues.elementAt(0));  			
		    			   		} else {
		       					   checkboxCol[i].add(0, "");
		              			}   //end-else
		   		        	} else {
				           		checkboxCol[i] = checkboxValues;
	     			       	}
		        			} else {	             		    	
	         			   	checkboxCol[i] = checkboxValues;
		                }
	
	
					} else if(dataType.equals("businessobject")){		          
						// Business object selects are built only on the first pass; because
						// busSelect persists, the root pass fetches the same selects.
						if(pIter == 0){
					        String col = this.getBusinessObjectSelect(columnSettings);
		          			String SelectTypeAttr = "";
		 
		          			busSelect.addElement(col);
		          			//selects for attributes with a Unit Of Measure
							if(this.isAssociatedWithDimension(columnSettings) && !this.isAlphanumericField(columnSettings)){
								String attrName = UOMUtil.getAttrNameFromSelect(col); 
								 
						        if(UOMUtil.isSimpleAttributeExpression(col)){
									// For attribute Weight and a preferred unit "KG ", the selects
									// become attribute[Weight].inputvalue.tostring and
									// attribute[Weight].inputvalue.systemvalue[kg].tostring. A
									// preference of "As Entered", empty or null adds only the
									// first.
									String unitOfMeasure = (String) PersonUtil.getUnitOfMeasure(context); 
									SelectTypeAttr = "attribute["+attrName+"].inputvalue.tostring"; 
									columnSettings.put("UOM Input Select", SelectTypeAttr);
		
															
									busSelect.addElement(SelectTypeAttr);
		
        							if(null != unitOfMeasure && !"As Entered".equalsIgnoreCase(unitOfMeasure) && !"".equals(unitOfMeasure)){
									SelectTypeAttr = "attribute["+attrName+"].inputvalue.systemvalue["+unitOfMeasure.toLowerCase().trim()+"].tostring";
									columnSettings.put("UOM System Select",SelectTypeAttr);
									busSelect.addElement(SelectTypeAttr);
									}
								} else {
									//support for UOM sort/GetFlattenDataList calls
									SelectTypeAttr = "attribute[" + attrName + "]"; 
									
									// If the ".value" form of the attribute select is already
									// queried, that same form is stored as the UOM Db Select.
									if(busSelect.contains(SelectTypeAttr+".value")){SelectTypeAttr+=".value";}

									columnSettings.put("UOM Db Select", SelectTypeAttr);
		                           	busSelect.addElement(SelectTypeAttr);
		                     	}
							}

                            // Check the input type
		        			if(fieldType !=null && "attribute".equalsIgnoreCase(fieldType)){
                                int  attrStart = col.indexOf("attribute[");
										
		                        if( attrStart >= 0){
                                     int attrEnd = col.indexOf("]", attrStart);

                                     busSelect.addElement(col.substring( attrStart,attrEnd+1)+".type.name");
                                }
                			}


			        		String SelectTypeAttr1 = UIComponent.getSetting(columnSettings,"Alternate OID expression");      
				        	String SelectTypeAttr2 = UIComponent.getSetting(columnSettings, "Alternate Type expression");
			    
							if (SelectTypeAttr1.length() > 0 && (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
				                busSelect.addElement(SelectTypeAttr1);
		                	}
		    		        if (SelectTypeAttr2.length() > 0 && (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
		        	            busSelect.addElement(SelectTypeAttr2);
		            		}
							// State columns need the policy: the Alternate Policy expression if it
							// is set and usable, otherwise a single "policy" select.
							if("State".equals(UIComponent.getSetting(columnSettings, "Admin Type"))){
				        		String SelectTypeAttr3 = UIComponent.getSetting(columnSettings, "Alternate Policy expression");
				        		if (SelectTypeAttr3.length() > 0 && (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
			        	        	busSelect.addElement(SelectTypeAttr3);
	        			    	} else if(!busSelect.contains("policy")) {
			        		        busSelect.addElement("policy");
	    	            		}
	    			    	}
			    	    	// Currency-formatted columns also need the currency and effective-date
			    	    	// expressions, each added only once.
			    	    	if(imageSize.equalsIgnoreCase("currency")){
			    	    		String currencyExpression = UIComponent.getSetting(columnSettings, "Currency Expression");
			    	    		String effectiveDateExp = UIComponent.getSetting(columnSettings, "Effective Date Expression");
			    	    		if(!busSelect.contains(currencyExpression)){
			    	    			busSelect.addElement(currencyExpression);
			    	    		}
			    	    		if(!busSelect.contains(effectiveDateExp)){
			    	    			busSelect.addElement(effectiveDateExp);
			    	    		}
			    	    	}	
						}
		        	} else if(dataType.equals("relationship")){
			        	// Relationship columns build the same kind of selects as business object
			        	// columns, but into relSelect, and only on the first pass.
			        	if(pIter == 0){
			
							String col = this.getRelationshipSelect(columnSettings);
				            String SelectTypeAttr = "";
		    	
				            //selects for attributes with a Unit Of Measure
			            	String attrName = UOMUtil.getAttrNameFromSelect(col); 
			    	        relSelect.addElement(col);


							if(this.isAssociatedWithDimension(columnSettings) && !this.isAlphanumericField(columnSettings)){
								if(UOMUtil.isSimpleAttributeExpression(col)){

									String unitOfMeasure = (String) PersonUtil.getUnitOfMeasure(context); 
									SelectTypeAttr = "attribute["+attrName+"].inputvalue.tostring"; 
									columnSettings.put("UOM Input Select", SelectTypeAttr);
									relSelect.addElement(SelectTypeAttr);
		
	                             	if(null != unitOfMeasure && !"As Entered".equalsIgnoreCase(unitOfMeasure) && !"".equals(unitOfMeasure)){
 						            	SelectTypeAttr = "attribute["+attrName+"].inputvalue.systemvalue["+unitOfMeasure.toLowerCase().trim()+"].tostring";
					    				columnSettings.put("UOM System Select", SelectTypeAttr);
				                    	relSelect.addElement(SelectTypeAttr);
		                           	}
		        				} else {
									//support for UOM sort/GetFlattenDataList calls
									SelectTypeAttr = "attribute[" + attrName + "]"; 
									// The ".value" check looks at busSelect, as in the business
									// object branch.
									if(busSelect.contains(SelectTypeAttr+".value")){SelectTypeAttr+=".value";}

									columnSettings.put("UOM Db Select", SelectTypeAttr);
									
				                   	relSelect.addElement(SelectTypeAttr);
		                 		}
			            	}
                        	// Check the input type
	            	    	if(fieldType !=null && "attribute".equalsIgnoreCase(fieldType)){
                                int  attrStart = col.indexOf("attribute[");
		                        if( attrStart >= 0){
                                    int attrEnd = col.indexOf("]", attrStart);
                                    relSelect.addElement(col.substring( attrStart,attrEnd+1)+".type.name");
            		            }
						    }

						}
		        	} else if(dataType.equals("icon")){
				    	String col = this.getBusinessObjectSelect(columnSettings);
				    	if (col != null && !col.equals("")) {
                            busSelect.addElement(col);
                        }
					    String SelectTypeAttr1 = UIComponent.getSetting(columnSettings,"Alternate OID expression");      
					    String SelectTypeAttr2 = UIComponent.getSetting(columnSettings, "Alternate Type expression");
				    	if (SelectTypeAttr1.length() > 0 && (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
				            busSelect.addElement(SelectTypeAttr1);
				        }
		                if (SelectTypeAttr2.length() > 0 && (!this.isAssociatedWithDimension(columnSettings) || this.isAlphanumericField(columnSettings))) {
			                busSelect.addElement(SelectTypeAttr2);
		                }
					} else if(dataType.equalsIgnoreCase("Image")){
				  		Vector imageValues = null;
						// The image manager output is used only when the
						// featureVersionCommonComponents suite is registered; otherwise every row
						// gets an empty string.
						boolean isModelerInstalled= FrameworkUtil.isSuiteRegistered(context, "featureVersionCommonComponents",false,null,null);
						int oidSize = objectList2.size();
						if(isModelerInstalled){
							imageValues = this.setImageManagerColumnHTML(context,programMap, columnSettings, imageValues);
						}else{
						  
							imageValues = new Vector<>(oidSize);
							for(int k=0;k<oidSize;k++){
							   imageValues.add("");
							}
						}
						if(isExpandExpression && numParents != 1){		 
		             		if( imageCol[i] != null && !imageCol[i].isEmpty()){
			   		            if(imageValues != null){
			                        imageCol[i].add(0, imageValues.elementAt(0));
		    		       		} else {
		            			   imageCol[i].add(0, "");
		                  			}	//end-else
			   				} else {   		
	  			  			imageCol[i] = imageValues;
		        		    }
					    } else {
	    	            	imageCol[i] = imageValues;
		                }
					}

						// access selects for the Edit Access Mask setting
						if(pIter == 0 && editFlag){
							String editAccessMask = UIComponent.getSetting(columnSettings, "Edit Access Mask");
							if(editAccessMask != null){
								StringTokenizer accessTokens = new StringTokenizer(editAccessMask, ",");
								while(accessTokens.hasMoreTokens()){
									String accessSelect = "current.access[" + accessTokens.nextToken().trim() + "]";
									if(!busSelect.contains(accessSelect)){
										busSelect.addElement(accessSelect);
									}
								}
							}
						}
			    		}
		        }		//end of try
		        catch (Exception ex) {
		        	// A failing column does not abort the root pass: the column gets a placeholder
		        	// for the root row, an empty string for file, program and image columns or
		        	// "false" for checkboxes, inserted at index 0 or used as a one-element vector.
		        	// In the ordinary pass the failure is rethrown.
		        	if(isExpandExpression){
						Vector fVector = new Vector(1);
						fVector.add("");
						MapList eListObj = new MapList(1);	
						eListObj.add("");
						if(dataType.equalsIgnoreCase("File")) {
							if(fileCol[i] == null) {						
		       					fileCol[i] = fVector;
							} else {			    
								fileCol[i].add(0, "");
			   	    		}
			
						} else if (dataType.equals("program") || dataType.equals("programHTMLOutput")) { 
		   					if(programCol[i] == null) {
								programCol[i] = fVector;
							} else {				    
						   		programCol[i].add(0, "");
			    			}
	         			} else if(dataType.equalsIgnoreCase("Image")) {
							if(imageCol[i] == null) {
		    					imageCol[i] = fVector;
							} else {
	            				imageCol[i].add(0, "");
					        }
			   			} else if(dataType.equals("checkbox")) {
							// Checkbox placeholders are "false", so a failed root checkbox is not
							// shown as checked.
							fVector.clear();
				   			fVector.add("false"); 
	    		    		if(checkboxCol[i] == null) {
			      				checkboxCol[i] = fVector;
		      				} else {
			    				checkboxCol[i].add(0, "false");						
	        				}
			        	}
				    	

						String showTypeIconElement = UIComponent.getSetting(columnSettings, "Show Type Icon");
						String showAltIconElement = UIComponent.getSetting(columnSettings, "Show Alternate Icon");
		        	    String program = UIComponent.getSetting(columnSettings, "Type Icon Program");
		                String function = UIComponent.getSetting(columnSettings, "Type Icon Function");

            			// When this column shows type or alternate icons, an empty icon entry is
            			// added for the root row as well, keeping the icon list aligned with the
            			// other column results.
            			if(showTypeIconElement.equalsIgnoreCase("true") || (showAltIconElement.equalsIgnoreCase("true") && program.length() > 0 && function.length() > 0)){
		 					if(icons[i] == null ){
				    			icons[i] = eListObj;
				  			} else {
						    icons[i].add(0, "");
		    	  			}
						}
		         	} else {
				 		throw new FrameworkException(ex.toString());
		         	}

				}	  //end-catch(Exception ex)
			}		//end-for
       	
	 		// The type is always fetched whenever any business object select is queried.
	 		if(busSelect.size() > 0 && !busSelect.contains("type"))
	    		busSelect.addElement("type");

    		if(busSelect.size() > 0){
    	 	    // Object ids are collected in row order, so element k of the fetched select list
    	 	    // belongs to row k of objectList2.
    	 	    String objectId[] = new String[objectList2.size()];
    	   		for(int ocnt = 0; ocnt < objectList2.size(); ocnt++){
 		     		Map eachBusIdMap = (Map)objectList2.get(ocnt);
    	    		objectId[ocnt] = (String) eachBusIdMap.get("id");
	                // Any Alternate OID left on a row is removed here, before it is rebuilt from
	                // the fetched data below.
	                if(eachBusIdMap.containsKey("Alternate OID")){
	    				eachBusIdMap.remove("Alternate OID");
				    }
			    }
			    String strPolicyRef = "";
				String strVersionRef = "";
				String strTypeRef = "";
				HashMap mapEachColumn = new HashMap();
				if(objectList2.size() > 0)
				{
					// Rich-text detection looks only at the attributes of the first row's object.
					// If reading them fails, the map stays empty, so no column is flagged, but the
					// RTE selects are still added.
					String strObjectId = (String)((Map) objectList2.get(0)).get("id");
					HashMap mapAttr = new HashMap();
					try{
						mapAttr = (HashMap)FrameworkUtil.toMap(context, (new DomainObject (strObjectId)).getAttributes(context, true).getAttributes());
					} catch( Exception e ){
					}
					for(int i = 0; i < columnMap.size(); i++)
					{
						mapEachColumn = (HashMap)columnMap.get(i);
						
						if(getSetting(mapEachColumn, "Column Type").equals("businessobject") ){
							String key = getBusinessObjectSelect(mapEachColumn);	
							String TypeAttr = "";			
							if(("textarea").equals(getSetting(mapEachColumn, "Input Type"))) {

								// For a description textarea, attribute[description_RTE].value is
								// selected, and the column is flagged as an RTE field only if the
								// first object has a description_RTE attribute.
								if(key.equals("description")){
									TypeAttr = "attribute[description_RTE].value";
									busSelect.addElement(TypeAttr);	
									if(mapAttr.containsKey("description_RTE")){
										mapEachColumn.put("RTE Expression",TypeAttr);
										mapEachColumn.put("isRTEField","true");
								} //end-if
								} else if(!"empty".equalsIgnoreCase(key) ){
									// For other textarea keys, the RTE select comes from
									// getRTESelect. The column is flagged when the first object
									// has an attribute named after the key's attribute plus
									// "_RTE", e.g. Comment_RTE for attribute[Comment].
									TypeAttr = getRTESelect(context, key);									
									try{
										String attrName = UOMUtil.getAttrNameFromSelect(key); 
										if(mapAttr.containsKey(attrName+"_RTE" )){
											mapEachColumn.put("isRTEField","true");
											mapEachColumn.put("RTE Expression",TypeAttr);
										}
									} catch( Exception e ){}
									busSelect.addElement(TypeAttr);									
								}
							} //end-if
						} //end-if
					} //end-for
				}
    	       	// A single bulk fetch per pass: ordinary rows go to busWithSelectList, the root
    	       	// row to busWithSelectContextList.
    	       	if(!isExpandExpression){
					busWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectId, busSelect, false);
			    } else {
					busWithSelectContextList = BusinessObject.getSelectBusinessObjectData(context, objectId, busSelect, false);
        	    	
	        	}
           	}

			//get the alternate ID Value Using Icon Program
	   		for(int ci = 0; ci < columnMap.size(); ci++){
			  	HashMap eachColMap = (HashMap)columnMap.get(ci);
    		    String showAltIcon = UIComponent.getSetting(eachColMap, "Show Alternate Icon");
			    String showTypeIcon = UIComponent.getSetting(eachColMap, "Show Type Icon");
				String SelectTypeAttr1 = UIComponent.getSetting(eachColMap, "Alternate OID expression");

				// For each column with an Alternate OID expression, every row map gets the
				// selected values under "Alternate OID" as a StringList, empty when nothing was
				// returned. The later program calls can then read them.
				if(SelectTypeAttr1 != null && SelectTypeAttr1.length() > 0) {
					  for(int bi=0; bi < objectList2.size(); bi++){
				      	StringList tempBusList;
					   	BusinessObjectWithSelect busSelect1 = null;
					   	if(!isExpandExpression){
							busSelect1 = busWithSelectList.getElement(bi);
						} else {
				           	busSelect1 = busWithSelectContextList.getElement(bi);
					  	}
				    	tempBusList = busSelect1.getSelectDataList(SelectTypeAttr1);

				    	Object sbAltID = null;
				    	if(tempBusList == null) {
				           tempBusList = new StringList();
				        }
				    	((Map) objectList2.get(bi)).put("Alternate OID", tempBusList);
				   	}	  //end of for
		 	    } //end-if
      
		   		//  get the Type Icon Information using Icon Program
				   if(showAltIcon.equalsIgnoreCase("true") || showTypeIcon.equals("true")) {
                    // Type icons come from the column's icon program. When both program and
                    // function are empty, a framework property in the form "program:function" is
                    // split on ":", so "P:F" gives program P and function F.
                    String program = UIComponent.getSetting(eachColMap,  "Type Icon Program");
                    String function = UIComponent.getSetting(eachColMap,  "Type Icon Function");
            		if (program.length() <= 0 && function.length() <= 0) {
                		 try {
           				 	//Added for overriding Type Icon
				    	    String strProgFuncTypeIcon = FrameworkProperties.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
				    	    if (strProgFuncTypeIcon != null && strProgFuncTypeIcon.length() > 0)
					    	{
							//Parse the Value
							StringList slProgFuncValList = FrameworkUtil.split(strProgFuncTypeIcon, ":");		
							program = (String)slProgFuncValList.get(0);
							function = (String)slProgFuncValList.get(1);
                    	   	}
                    	} catch(Exception ex){
		                	throw new FrameworkException(ex);
         				}
					}

					MapList lastTypeIconList = null;

            		// The icon program returns a MapList with one entry per row. Without a
            		// program, every row gets an empty string entry.
            		if (program.length() > 0 && function.length() > 0){
            		   try{
			                lastTypeIconList = (MapList)JPO.invoke(context,
			        				                       		   program,
	        					                                   null,
			                         		                       function,
			                         		                       JPO.packArgs(programMap),
			                         		                       MapList.class);
               		  } catch(Exception ex){
			              throw new FrameworkException(ex.toString());
		            }
			     } else {
			         lastTypeIconList = new MapList(objectList2.size());
			    	 for(int k=0;k < objectList2.size();k++){
  			        	lastTypeIconList.add("");
		     	     }
		   		 }
			 	 // Icons from the root pass go in at index 0 of the ordinary pass's icon list, as
			 	 // with the other column results.
			 	 if(isExpandExpression && numParents != 1){
					if( icons[ci] != null && !icons[ci].isEmpty()){
						if(lastTypeIconList != null ){
				         	icons[ci].add(0, lastTypeIconList.get(0));
			   			} else {
			       			icons[ci].add(0, "");
	               		}
				    	} else {
				 		icons[ci] = lastTypeIconList;
			        }
			     } else {	             		
	             	 icons[ci] = lastTypeIconList;
				}		
		   }	//end-if 
	 	} 



		   // Rows without a usable connection id (null, empty or "null") are marked BLANK by row
		   // index, so the fetched relationship data can be realigned to the rows afterwards.
		   if(relSelect.size() > 0){
	   	 	   Vector oidVector = new Vector();
    	   	   for(int k = 0; k < objectList2.size(); k++){
 		    	Map map = (Map)objectList2.get(k);
		    	String connectionId = (String) map.get("id[connection]");
			
	   			if ((connectionId != null) && !"".equals(connectionId) && !"null".equals(connectionId)) {
    	    	   	oidVector.add(connectionId);
				    connectionIDMap.put(k, connectionId);
				} else {
		  			connectionIDMap.put(k, "BLANK");
				}
	
			}
			String conOIDs[] = (String [])oidVector.toArray(new String[0]);
		    if(!isExpandExpression){
				relWithSelectList = Relationship.getSelectRelationshipData(context, conOIDs, relSelect);
		        // The query returns entries only for real connections. For rows [c1, none, c3],
		        // the list [c1, c3] gets an empty Hashtable inserted at 1, giving [c1, {}, c3].
		        for (int rci = 0 ; rci < connectionIDMap.size(); rci++) {
		        	// keep an empty entry for the rows without a connection
			        	if ("BLANK".equals(connectionIDMap.get(rci))) {
		  					relWithSelectList.insertElementAt(new Hashtable(),rci);
		  			}
		  		}
    			relWithSelectContextList = null; 
    	    } else if(conOIDs.length > 0){
				relWithSelectContextList = Relationship.getSelectRelationshipData(context, conOIDs, relSelect);
		    } else {
		  	   Hashtable emptyHashtable =new Hashtable();
		  	   relWithSelectContextList =new RelationshipWithSelectList();
		  	   relWithSelectContextList.addElement(emptyHashtable);
		  	   
		    }
	   }
	}		//end-for
    // Without an ordinary pass, the root's data becomes the whole result; otherwise the root's
    // single entry is put at index 0, matching the column vectors.
    if(busWithSelectList == null) {
		busWithSelectList = busWithSelectContextList;
	} else {
		if( busWithSelectContextList != null){
		  	busWithSelectList.add(0, busWithSelectContextList.getElement(0));
	    }
	}
	if(relWithSelectList == null) {
 		relWithSelectList = relWithSelectContextList;
 		
	} else { 
	  if( relWithSelectContextList != null){
		  relWithSelectList.add(0, relWithSelectContextList.elementAt(0));
      }
	}
	
	// The root row goes back to the head of the caller's list, carrying any keys written during
	// its pass, such as Alternate OID.
	if( hasRootNode) {
	  
	  	// Restore the rootNode in the initial objectList.
 		objectList.add(0,rootNodeMap);
	}
 	} catch (Exception ex ) {
    	// Any failure, including those rethrown from the column loop, reaches the caller as a
    	// FrameworkException carrying the original toString text.
    	throw new FrameworkException(ex.toString());
	} finally {		
	  	//Add the column value lists to the map
       	tableValueMap.put("Program", programCol);
       	tableValueMap.put("Checkbox", checkboxCol);
       	tableValueMap.put("Image", imageCol);
       	tableValueMap.put("Businessobject", busWithSelectList);
       	tableValueMap.put("Relationship", relWithSelectList);
       	tableValueMap.put("Icons", icons);
       	tableValueMap.put("File", fileCol);
       	tableValueMap.put("StyleCell", styleCellCol);
       	tableValueMap.put("StyleColumn", styleColumnCol);
	}
	// The caller reads each column's values by these keys and by the column index into the arrays.
	return tableValueMap;
  }	 //end of getColumnValuesMap
}
