/*
 * Declares the part-master operations an implementation carries out against a matrix.db Context,
 * passed first to every method. Most methods work on objects or relationships identified by id
 * strings. Nearly all may throw Exception, so callers must handle failure.
 */
package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.Context;

public interface IPartMaster {
	public void updateSubForInSubstitutePart(Context context,String id, String id2,Map relMap)throws Exception;
	
	public void updateManuResp(Context context, String ID, String manuIds[], String respIds[], String relName[], String relIdList, String slResPropVal) throws Exception ;
	/**
	 * Overload of the array-based updateManuResp that takes only the sEBOM and sMBOM strings.
	 */
	public void updateManuResp(Context context, String sEBOM, String sMBOM) throws Exception ;
	public void updateManuRespMakeBuy(Context context, String sEBOM) throws Exception ;
	/**
	 * Declares only FrameworkException, unlike most methods here, so callers need not catch
	 * general Exception.
	 */
	public String getPartMaster(Context context, String partId )throws FrameworkException ;
	public void deletePartRevSeq(Context context, String stMBOM, String stERelIds, String arg3)throws Exception;
	/**
	 * Same shape as deletePartRevSeq but takes stMRelIds instead of stERelIds.
	 */
	public void deleteMBOMRevSeq(Context context, String stMBOM, String stMRelIds, String arg3)throws Exception;
	
	public String getLocation(Context context, String busId) throws Exception ;
	/**
	 * Declares both FrameworkException and Exception, so catching Exception alone covers every
	 * failure.
	 */
	public DomainRelationship addMR(Context context, String stMPart, String stMCPart, String rel, Map str)
	  throws FrameworkException, Exception ;

}
